/*
 * Supplies a fixed signing certificate and installs it as the test application's only signature in
 * Robolectric's package manager, so the facet id derived from it is the same in every run.
 */
package com.meltera.ssosublibrary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

import java.util.Base64;

/**
 * The host's part: the RP app's signing certificate, a self-signed X.509 certificate in DER made
 * once with keytool.
 */
class SigningCertificate {
    /**
     * RpSSOApiTest hashes these same bytes to build its expected facet id.
     */
    static final byte[] DER = Base64.getDecoder().decode("MIIBMzCB2aADAgECAggyme7/njf5ODAKBggqhkjOPQQDAjANMQswCQYDVQQDEwJSUDAgFw0yNjEyMTYxODM1NTZaGA8yMTI2MTEyMjE4MzU1NlowDTELMAkGA1UEAxMCUlAwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQN7LGf70BA3bKm4ky44xpe3rpITF3dBCUd1RBTgvZhqeI48QAo0qlkCry/T00cU7WnIG1H0KDvIiIqbMGP8UmNoyEwHzAdBgNVHQ4EFgQUjCksXglKOyUEMJFU3yR5bbbUB40wCgYIKoZIzj0EAwIDSQAwRgIhAP8rMKsrZ25MVivVvZ0JANRMV3aWphQ50SzJQ1qn4ap2AiEA3NTvremtbDk2rnRNiXOoNjaA/N/YPMNfvXXdPR7FsPc=");

    static void sign(Context app) {
        // Replaces whatever signatures the package info held; call before getFacetId is read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(DER)};
    }
}

/*
 * Builds the facet id that identifies this app to the host. The package name is joined by a hyphen
 * to the Base64 SHA-1 digest of the first signing certificate, and the joined text is Base64
 * encoded again with the URL-safe alphabet. RpSSOApi sends it with each token request and returns
 * it from getFacetId.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class FacetIdProvider {

    private static String separator = "-";

    public static String buildFacetId(Context context) {
        String digest = getSigningCertDigest(context);
        String pkgName = context.getPackageName();
        // Example: package com.example.app with digest D encodes the text "com.example.app-D".
        // URL_SAFE alone still pads and wraps, so the output ends in a newline, and a null digest
        // appears as the text "null".
        return Base64.encodeToString((pkgName + separator + digest).getBytes(), Base64.URL_SAFE);
    }

    private static String getSigningCertDigest(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo app = null;
        try {
            // Only the uid of this app is needed, so that every package sharing it can be listed
            // next.
            app = pm.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first package listed for the uid supplies the signature.
        String[] packages = context.getPackageManager().getPackagesForUid(app.uid);

        if (packages == null) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packages[0],
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is used; it is parsed as X.509 so that the digest covers
            // the certificate's encoded form.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance("SHA1");

            // NO_PADDING and NO_WRAP keep the digest on one line with no trailing "=".
            return Base64.encodeToString(md.digest(c.getEncoded()), Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached after any package lookup or crypto failure.
        return null;
    }

}

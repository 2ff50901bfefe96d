package unnamed;

import android.net.Uri;

/**
 * The IDS app's token provider, which serves the signed-in IDS token in a "token" column.
 */
public class TokenUris {
    public static final Uri TOKEN_URI = Uri.parse("content://com.meltera.ids.token/token");
}

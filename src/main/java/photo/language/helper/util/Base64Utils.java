/*
 * Encodes bytes as one line of Base64; NO_WRAP leaves out line breaks.
 */
package photo.language.helper.util;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}

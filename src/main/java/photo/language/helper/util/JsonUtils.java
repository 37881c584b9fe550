/*
 * Keeps one shared Gson instance; ActivityUtils uses it to parse the token reply.
 */
package photo.language.helper.util;

import com.google.gson.Gson;

public class JsonUtils {
    public static final Gson gson = new Gson();
}

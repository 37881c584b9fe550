package photo.language.helper.util;

/** The checked photo (camera -> crop) and the cut-out person (crop -> edit), encoded. */
public class ImageCache {
    public static byte[] photoBytes;
    public static byte[] bodyBytes;
}

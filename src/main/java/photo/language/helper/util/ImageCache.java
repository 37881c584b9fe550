package photo.language.helper.util;

/**
 * Hands images between the ID photo screens: the checked photo (camera -> crop) and the cut-out
 * person (crop -> edit), each as encoded bytes.
 */
public class ImageCache {
    public static byte[] photoBytes;
    public static byte[] bodyBytes;
}

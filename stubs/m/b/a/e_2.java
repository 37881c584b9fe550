// Stand-in for the OpenCV loader (shrunk name): tries to load OpenCV's native library.
package m.b.a;

public final class e_2 {
    /** Whether the native library loaded. */
    public static boolean a() {
        try {
            System.loadLibrary("opencv_java4");
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }
}

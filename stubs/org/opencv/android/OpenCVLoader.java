// Stand-in for the OpenCV loader: tries to load OpenCV's native library.
package org.opencv.android;

public final class OpenCVLoader {
    /** Whether the native library loaded. */
    public static boolean initDebug() {
        try {
            System.loadLibrary("opencv_java4");
            return true;
        } catch (UnsatisfiedLinkError | SecurityException e) {
            return false;
        }
    }
}

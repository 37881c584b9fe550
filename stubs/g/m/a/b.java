// Stand-in for CameraView's CameraListener (shrunk name): every callback does nothing unless overridden.
package g.m.a;

import android.graphics.PointF;

public class b {
    /** Camera error. */
    public void a(a exception) {
    }

    /** Camera closed. */
    public void b() {
    }

    /** Shutter: a picture is being taken. */
    public void c() {
    }

    /** Zoom changed. */
    public void a(float newValue, float[] bounds, PointF[] fingers) {
    }

    /** Exposure correction changed. */
    public void b(float newValue, float[] bounds, PointF[] fingers) {
    }

    /** Picture taken. */
    public void a(f_2 result) {
    }

    /** Video taken. */
    public void a(g_2 result) {
    }

    /** Camera opened, with its options. */
    public void a(d_2 options) {
    }
}

// Stand-in for CameraView's VideoResult (shrunk name); this camera records no video.
package g.m.a;

public class g_2 {
}

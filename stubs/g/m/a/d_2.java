// Stand-in for CameraView's CameraOptions (shrunk name): handed to the listener when the camera opens.
package g.m.a;

public class d_2 {
}

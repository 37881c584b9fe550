// Stand-in for CameraView's PictureResult (shrunk name): the JPEG bytes and their rotation.
package g.m.a;

public class f_2 {
    private final byte[] data;
    private final int rotation;

    public f_2(byte[] data, int rotation) {
        this.data = data;
        this.rotation = rotation;
    }

    public byte[] a() {
        return data;
    }

    public int b() {
        return rotation;
    }
}

// Stand-in for CameraView's CameraException (shrunk name): a camera error with its reason code.
package g.m.a;

public class a extends RuntimeException {
    public static final int REASON_NOT_OPEN = 1;
    public static final int REASON_PICTURE_FAILED = 2;
    private final int reason;

    public a(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int a() {
        return reason;
    }
}

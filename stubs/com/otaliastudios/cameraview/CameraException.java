// Stand-in for CameraView's CameraException: a camera error with its reason code.
package com.otaliastudios.cameraview;

public class CameraException extends RuntimeException {
    public static final int REASON_NOT_OPEN = 1;
    public static final int REASON_PICTURE_FAILED = 2;
    private final int reason;

    public CameraException(int reason, String message) {
        super(message);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}

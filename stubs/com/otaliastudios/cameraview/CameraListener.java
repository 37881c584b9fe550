// Stand-in for CameraView's CameraListener: every callback does nothing unless overridden.
package com.otaliastudios.cameraview;

import android.graphics.PointF;

public class CameraListener {
    /** Camera error. */
    public void onCameraError(CameraException exception) {
    }

    /** Camera closed. */
    public void onCameraClosed() {
    }

    /** Shutter: a picture is being taken. */
    public void onPictureShutter() {
    }

    /** Zoom changed. */
    public void onZoomChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    /** Exposure correction changed. */
    public void onExposureCorrectionChanged(float newValue, float[] bounds, PointF[] fingers) {
    }

    /** Picture taken. */
    public void onPictureTaken(PictureResult result) {
    }

    /** Video taken. */
    public void onVideoTaken(VideoResult result) {
    }

    /** Camera opened, with its options. */
    public void onCameraOpened(CameraOptions options) {
    }
}

// Stand-in for CameraView's PictureResult: the JPEG bytes and their rotation.
package com.otaliastudios.cameraview;

public class PictureResult {
    private final byte[] data;
    private final int rotation;

    public PictureResult(byte[] data, int rotation) {
        this.data = data;
        this.rotation = rotation;
    }

    public byte[] getData() {
        return data;
    }

    public int getRotation() {
        return rotation;
    }
}

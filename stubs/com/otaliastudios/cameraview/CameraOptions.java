// Stand-in for CameraView's CameraOptions: handed to the listener when the camera opens.
package com.otaliastudios.cameraview;

public class CameraOptions {
}

// Stand-in for CameraView's VideoResult; this camera records no video.
package com.otaliastudios.cameraview;

public class VideoResult {
}

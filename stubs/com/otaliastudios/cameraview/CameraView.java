// Stand-in for the CameraView camera widget: a device stand-in whose "sensor" is the image file named by the
// system property "cameraview.sensor", else a plain grey frame of the view's size.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;


public class CameraView extends View {
    public static final String SENSOR_PROPERTY = "cameraview.sensor";
    /**
     * Flash modes are ints here, whereas the library takes its Flash enum, such as Flash.OFF, in
     * setFlash.
     */
    public static final int FLASH_OFF = 0, FLASH_ON = 1;
    private static final int GREY = 0xFF808080;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private boolean opened;
    private int flash = FLASH_OFF;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens with the owner's resume, closes with its pause and drops the listeners when it is destroyed. */
    public void setLifecycleOwner(LifecycleOwner owner) {
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                open();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                close();
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.clear();
            }
        });
    }

    /** Adds a listener for the camera's events. */
    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void open() {
        if (opened) return;
        opened = true;
        invalidate();
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) l.onCameraOpened(new CameraOptions());
        });
    }

    public void close() {
        if (!opened) return;
        opened = false;
        invalidate();
        main.post(() -> {
            for (CameraListener l : new ArrayList<>(listeners)) l.onCameraClosed();
        });
    }

    /** Takes a picture from the sensor; the listeners get it (or an error) posted on the main looper. */
    public void takePicture() {
        final boolean wasOpen = opened;
        main.post(() -> {
            if (!wasOpen) {
                for (CameraListener l : new ArrayList<>(listeners)) l.onCameraError(new CameraException(CameraException.REASON_NOT_OPEN, "camera is not open"));
                return;
            }
            byte[] jpeg = capture();
            for (CameraListener l : new ArrayList<>(listeners)) {
                l.onPictureShutter();
                // The rotation is fixed at 0 in this stub; the library's PictureResult reports the
                // picture's actual rotation.
                if (jpeg != null) l.onPictureTaken(new PictureResult(jpeg, 0));
                else l.onCameraError(new CameraException(CameraException.REASON_PICTURE_FAILED, "the sensor image does not decode"));
            }
        });
    }

    /** One sensor serves both facings. */
    public void setFacing(int facing) {
    }

    public void setFlash(int flash) {
        // Only stores the mode and fires no flash, unlike the library, which applies it to the
        // camera.
        this.flash = flash;
    }

    public int getFlash() {
        return flash;
    }

    private static File sensorFile() {
        String path = System.getProperty(SENSOR_PROPERTY);
        if (path == null || path.isEmpty()) return null;
        File f = new File(path);
        return f.isFile() ? f : null;
    }

    private byte[] capture() {
        File sensor = sensorFile();
        if (sensor != null) {
            byte[] raw;
            try {
                raw = Files.readAllBytes(sensor.toPath());
            } catch (IOException e) {
                return null;
            }
            if (raw.length > 2 && (raw[0] & 0xFF) == 0xFF && (raw[1] & 0xFF) == 0xD8) return raw;
            Bitmap bm = BitmapFactory.decodeByteArray(raw, 0, raw.length);
            return bm == null ? null : jpeg(bm);
        }
        Bitmap grey = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 640, getHeight() > 0 ? getHeight() : 480,
                Bitmap.Config.ARGB_8888);
        grey.eraseColor(GREY);
        return jpeg(grey);
    }

    private static byte[] jpeg(Bitmap bm) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws a flat colour instead of the live camera preview the library shows.
        canvas.drawColor(opened ? GREY : Color.BLACK);
    }
}

/*
 * Shows a bitmap under a fixed crop frame, lets the user pan it with one finger and pinch-zoom it
 * with two, and returns what lies inside the frame. fitImage recomputes the frame from the view
 * width, a 50dp margin each side and the height/width ratio, then resets the photo to cover it. It
 * runs on size changes, setImageSrc and setmDimenRatio, so each of these discards earlier pans and
 * zooms. Touch only scales and translates the shared matrix, and clip relies on that.
 */
package com.raldator.photo_language.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import com.blankj.utilcode.util.SizeUtils;


/** The photo, moved by one finger and zoomed by two, under a frame of a height/width ratio. */
public class ClipViewLayout extends View {
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final RectF frame = new RectF();
    private Bitmap bitmap;
    private float ratio = 1f;
    private float lastX, lastY, lastDistance;

    public ClipViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
    }

    public void setmDimenRatio(float ratio) {
        this.ratio = ratio;
        fitImage();
    }

    public void setImageSrc(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /** The photo just covers the frame, centred. */
    private void fitImage() {
        float width = getWidth() - 2 * SizeUtils.dp2px(50);
        // Before layout, or with a zero, negative, NaN or infinite ratio, nothing changes.
        if (width <= 0 || !(ratio > 0) || Float.isInfinite(ratio)) return;
        float height = width * ratio;
        // A frame too tall for the view shrinks to full height. In a 1080x1000 view with a 150 px
        // margin, width 780 and ratio 1.4 give 1092, so height becomes 1000 and width about 714.
        if (height > getHeight()) {
            height = getHeight();
            width = height / ratio;
        }
        frame.set((getWidth() - width) / 2, (getHeight() - height) / 2, (getWidth() + width) / 2, (getHeight() + height) / 2);
        if (bitmap != null) {
            // The larger scale makes the photo cover the whole frame, cropping the other side: a
            // 3000x4000 photo in a 780x1092 frame takes about 0.273.
            float scale = Math.max(width / bitmap.getWidth(), height / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) canvas.drawBitmap(bitmap, matrix, null);
        // a dark border wide enough to shade all around the frame
        float border = Math.max(getWidth(), getHeight());
        // The stroke is centred on the rectangle's edges, so growing the rectangle by border and
        // stroking 2*border wide puts the inner edge exactly on the frame.
        framePaint.setStrokeWidth(2 * border);
        canvas.drawRect(frame.left - border, frame.top - border, frame.right + border, frame.bottom + border, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
                // the moves go on from the finger left down, from where it is
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    // Requiring both distances above 0 keeps the ratio finite and non-zero.
                    if (lastDistance > 0 && distance > 0) {
                        float scale = distance / lastDistance;
                        // Zooms by the change in finger spread about the fingers' midpoint, so
                        // spreading from 200 px to 300 px scales by 1.5.
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    if (!Float.isNaN(lastX)) matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
        }
        // Consuming every event keeps the following moves and extra pointers coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** What the frame shows, at its size on screen, white where no photo is. */
    public Bitmap clip() {
        // The output has the frame's on-screen size, not the photo's resolution, and is at least
        // 1x1.
        int w = Math.max(1, Math.round(frame.width())), h = Math.max(1, Math.round(frame.height()));
        int[] out = new int[w * h];
        Arrays.fill(out, Color.WHITE);
        if (bitmap != null) {
            int bw = bitmap.getWidth(), bh = bitmap.getHeight();
            int[] src = new int[bw * bh];
            bitmap.getPixels(src, 0, bw, 0, 0, bw, bh);
            // the matrix only scales and moves: each frame pixel picks the photo pixel under it
            float[] m = new float[9];
            matrix.getValues(m);
            for (int y = 0; y < h; y++) {
                int sy = (int) Math.floor((frame.top + y + 0.5f - m[Matrix.MTRANS_Y]) / m[Matrix.MSCALE_Y]);
                for (int x = 0; x < w; x++) {
                    // Uses each output pixel's centre (+0.5) and undoes the move and scale. Frame
                    // left 150, translation 100 and scale 0.5 give sx = (150.5 - 100) / 0.5 = 101,
                    // and points outside the photo stay white.
                    int sx = (int) Math.floor((frame.left + x + 0.5f - m[Matrix.MTRANS_X]) / m[Matrix.MSCALE_X]);
                    if (sx >= 0 && sy >= 0 && sx < bw && sy < bh) out[y * w + x] = src[sy * bw + sx];
                }
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }
}

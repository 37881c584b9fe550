// Stand-in for the SmartCropper library's crop view: four draggable corners found by a border search, and a straightened crop.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {
    private static final int DIFF = 48;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private Bitmap source;
    /** Corners in image pixels: top-left, top-right, bottom-right, bottom-left. */
    private Point[] corners;
    private int dragging = -1;

    /**
     * The library's civ_ layout attributes are not read here; lines and corner circles always use
     * this colour and width.
     */
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        touchRadius = 24 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.parseColor("#00A0FF"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the bitmap with corners around what differs from its border colour (else the whole image). */
    public void setImageToCrop(Bitmap bitmap) {
        source = bitmap;
        setImageBitmap(bitmap);
        corners = bitmap == null ? null : borderSearch(bitmap);
        invalidate();
    }

    /** Sets the corners to the whole image. */
    public void setFullImgCrop() {
        if (source != null) corners = full(source);
        invalidate();
    }

    /** The part inside the corners, straightened to a rectangle (a plain cut when they form one); null without an image. */
    public Bitmap crop() {
        if (source == null || corners == null) return null;
        Point[] p = corners;
        if (p[0].y == p[1].y && p[3].y == p[2].y && p[0].x == p[3].x && p[1].x == p[2].x) {
            return Bitmap.createBitmap(source, p[0].x, p[0].y, p[1].x - p[0].x + 1, p[3].y - p[0].y + 1);
        }
        int w = (int) Math.max(dist(p[0], p[1]), dist(p[3], p[2]));
        int h = (int) Math.max(dist(p[0], p[3]), dist(p[1], p[2]));
        if (w < 1 || h < 1) return null;
        float[] src = {p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y};
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static Point[] full(Bitmap b) {
        int r = b.getWidth() - 1, d = b.getHeight() - 1;
        return new Point[]{new Point(0, 0), new Point(r, 0), new Point(r, d), new Point(0, d)};
    }

    /**
     * SmartCropper detects the document's edges in native code and may return any quadrilateral.
     * This search only boxes the sampled pixels whose colour differs from the top-left pixel, so
     * it always yields an axis-aligned rectangle.
     */
    private static Point[] borderSearch(Bitmap b) {
        int w = b.getWidth(), h = b.getHeight();
        int border = b.getPixel(0, 0);
        int step = Math.max(1, Math.min(w, h) / 300);
        int minX = w, minY = h, maxX = -1, maxY = -1;
        int[] row = new int[w];
        for (int y = 0; y < h; y += step) {
            b.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x += step) {
                int c = row[x];
                int diff = Math.abs(Color.red(c) - Color.red(border)) + Math.abs(Color.green(c) - Color.green(border))
                        + Math.abs(Color.blue(c) - Color.blue(border));
                if (diff > DIFF) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        if (maxX - minX < 2 || maxY - minY < 2) return full(b);
        return new Point[]{new Point(minX, minY), new Point(maxX, minY), new Point(maxX, maxY), new Point(minX, maxY)};
    }

    private float[] toView(Point p) {
        float[] v = {p.x, p.y};
        getImageMatrix().mapPoints(v);
        v[0] += getPaddingLeft();
        v[1] += getPaddingTop();
        return v;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (corners == null) return;
        for (int i = 0; i < 4; i++) {
            float[] a = toView(corners[i]);
            float[] b = toView(corners[(i + 1) % 4]);
            canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            canvas.drawCircle(a[0], a[1], touchRadius / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (corners == null) return super.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = -1;
                for (int i = 0; i < 4; i++) {
                    float[] v = toView(corners[i]);
                    if (Math.hypot(v[0] - e.getX(), v[1] - e.getY()) <= touchRadius) dragging = i;
                }
                return dragging >= 0;
            case MotionEvent.ACTION_MOVE:
                if (dragging < 0) return false;
                Matrix inverse = new Matrix();
                getImageMatrix().invert(inverse);
                float[] p = {e.getX() - getPaddingLeft(), e.getY() - getPaddingTop()};
                inverse.mapPoints(p);
                int x = (int) Math.max(0, Math.min(source.getWidth() - 1, p[0]));
                int y = (int) Math.max(0, Math.min(source.getHeight() - 1, p[1]));
                corners[dragging] = new Point(x, y);
                invalidate();
                return true;
            default:
                dragging = -1;
                return true;
        }
    }
}

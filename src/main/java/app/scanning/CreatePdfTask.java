package app.scanning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes options.imagePaths as an A4 PDF, one image a page, on a worker thread, then reports to the listener.
 */
public class CreatePdfTask {
    private static final int PAGE_WIDTH = 595, PAGE_HEIGHT = 842;
    private final PdfOptions options;
    private final String outputDir;
    private final OnPdfCreatedListener listener;

    public CreatePdfTask(PdfOptions options, String outputDir, OnPdfCreatedListener listener) {
        this.options = options;
        this.outputDir = outputDir;
        this.listener = listener;
    }

    public void execute() {
        new Thread(() -> {
            File file = new File(outputDir, options.fileName + ".pdf");
            boolean success = write(file);
            listener.onPdfCreated(success, success ? file.getAbsolutePath() : null);
        }).start();
    }

    private boolean write(File file) {
        PdfDocument document = new PdfDocument();
        try {
            int quality = options.qualityString == null ? 100 : Integer.parseInt(options.qualityString);
            for (int i = 0; i < options.imagePaths.size(); i++) {
                Bitmap bitmap = BitmapFactory.decodeFile(options.imagePaths.get(i));
                if (bitmap == null) return false;
                if (quality < 100) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
                }
                PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, i + 1).create());
                drawPage(page.getCanvas(), bitmap);
                document.finishPage(page);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        } finally {
            document.close();
        }
    }

    private void drawPage(Canvas canvas, Bitmap bitmap) {
        canvas.drawColor(options.pageColor);
        RectF box = new RectF(options.marginLeft, options.marginTop, PAGE_WIDTH - options.marginRight, PAGE_HEIGHT - options.marginBottom);
        if ("maintain_aspect_ratio".equals(options.imageScaleType)) {
            float scale = Math.min(box.width() / bitmap.getWidth(), box.height() / bitmap.getHeight());
            float w = bitmap.getWidth() * scale, h = bitmap.getHeight() * scale;
            box = new RectF(box.centerX() - w / 2, box.centerY() - h / 2, box.centerX() + w / 2, box.centerY() + h / 2);
        }
        canvas.drawBitmap(bitmap, null, box, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (options.borderWidth > 0) {
            Paint border = new Paint();
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(options.borderWidth);
            canvas.drawRect(box, border);
        }
    }
}

/*
 * Builds the whole PDF in memory and opens the file only after every page has been encoded.
 * execute starts a new thread that calls write and turns any IOException or RuntimeException into
 * a failure. It then calls the listener on that same worker thread, not the main thread. write
 * collects each object body in number order, then writes them out with a cross-reference table of
 * byte offsets, using drawPage, stream and ascii for the page drawing, stream objects and bytes.
 */
package app.scanning;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes options.imagePaths as an A4 PDF, one JPEG image (at options' quality) a page, on a worker thread, then
 * reports to the listener. The PDF is written directly, so it needs no native PDF backend.
 */
public class CreatePdfTask {
    /**
     * A4 in PDF points (1/72 inch), used for every MediaBox and when drawPage fits an image.
     */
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
            boolean success;
            try {
                success = write(file);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                success = false;
            }
            // A failure passes a null path; because this runs on the worker thread, UI work in the
            // callback must be posted to the main thread.
            listener.onPdfCreated(success, success ? file.getAbsolutePath() : null);
        }).start();
    }

    private boolean write(File file) throws IOException {
        // A non-numeric qualityString throws NumberFormatException here, which execute reports as
        // failure; the value goes straight to Bitmap.compress, which takes 0 to 100.
        int quality = Integer.parseInt(options.qualityString);
        int pages = options.imagePaths.size();
        // Objects: 1 catalog, 2 page tree, then per page: page, content, image.
        List<byte[]> objects = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        // Page objects are numbered 3, 6, 9 and so on; e.g. two pages give Kids "3 0 R 6 0 R " and
        // eight objects in all, so this numbering must match the add order below.
        for (int i = 0; i < pages; i++) kids.append(3 + 3 * i).append(" 0 R ");
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>"));
        for (int i = 0; i < pages; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(options.imagePaths.get(i));
            // One unreadable image abandons the whole PDF before anything is written.
            if (bitmap == null) return false;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
            int page = 3 + 3 * i;
            // Each page points at its content stream (page + 1) and its image (page + 2), named
            // Im0 in the page's own resources, so every page can reuse that name.
            objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + PAGE_WIDTH + " " + PAGE_HEIGHT + "] /Contents " + (page + 1)
                    + " 0 R /Resources << /XObject << /Im0 " + (page + 2) + " 0 R >> >> >>"));
            byte[] content = ascii(drawPage(bitmap.getWidth(), bitmap.getHeight()));
            // /Length is the exact byte count of the drawing, which is plain ASCII, so characters
            // equal bytes.
            objects.add(stream("<< /Length " + content.length + " >>", content));
            // The JPEG bytes go in unchanged under DCTDecode for the reader to decode; width and
            // height are the bitmap's pixels, while drawPage sets the size on the page.
            objects.add(stream("<< /Type /XObject /Subtype /Image /Width " + bitmap.getWidth() + " /Height " + bitmap.getHeight()
                    + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + jpeg.size() + " >>", jpeg.toByteArray()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ascii("%PDF-1.4\n"));
        // Entry 0 is the required free head of the list, and the count is objects plus one; every
        // entry is exactly 20 bytes, e.g. "0000000123 00000 n \n".
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            // The offset is taken before the "N 0 obj" header, where readers expect the object to
            // start.
            xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
            out.write(ascii((i + 1) + " 0 obj\n"));
            out.write(objects.get(i));
            out.write(ascii("\nendobj\n"));
        }
        // startxref must give the byte offset of the xref keyword, which is the output length
        // after the last object.
        int xrefOffset = out.size();
        out.write(ascii(xref + "trailer\n<< /Size " + (objects.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefOffset + "\n%%EOF\n"));
        try (FileOutputStream fileOut = new FileOutputStream(file)) {
            out.writeTo(fileOut);
        }
        return true;
    }

    /** The image on the (white) page, kept in proportion and centred. */
    private static String drawPage(int imageWidth, int imageHeight) {
        // Fits the image inside the page: e.g. 1000x2000 gives min(0.595, 0.421) = 0.421, so
        // 421x842 points at offset (87, 0).
        float scale = Math.min((float) PAGE_WIDTH / imageWidth, (float) PAGE_HEIGHT / imageHeight);
        float width = imageWidth * scale, height = imageHeight * scale;
        // The cm matrix stretches the unit-square image to width x height and moves it to the
        // centre; Locale.US keeps the decimal point a dot, as PDF syntax needs.
        return String.format(Locale.US, "q %.2f 0 0 %.2f %.2f %.2f cm /Im0 Do Q\n", width, height, (PAGE_WIDTH - width) / 2, (PAGE_HEIGHT - height) / 2);
    }

    private static byte[] stream(String dictionary, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The newlines set the stream keywords apart from the raw data; /Length counts only the
        // data.
        out.write(ascii(dictionary + "\nstream\n"));
        out.write(data);
        out.write(ascii("\nendstream"));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }
}

/*
 * Receives the outcome of making a PDF: whether it succeeded, and a path.
 */
package app.scanning;

public interface OnPdfCreatedListener {
    void onPdfCreated(boolean success, String path);
}

package app.scanning;

import java.util.ArrayList;

/**
 * How CreatePdfTask lays out the images: margins, border, page colour, scaling and JPEG quality.
 */
public class PdfOptions {
    public int borderWidth;
    public String qualityString;
    public boolean passwordProtected;
    public boolean watermarkAdded;
    public int marginTop;
    public int marginBottom;
    public int marginRight;
    public int marginLeft;
    public String imageScaleType;
    public int pageColor;
    public ArrayList<String> imagePaths;
    public String fileName;
}

package app.scanning;

import java.util.ArrayList;

/**
 * The PDF export's settings; CreatePdfTask reads the images, the file name and the JPEG quality.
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

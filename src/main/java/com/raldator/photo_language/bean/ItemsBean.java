package com.raldator.photo_language.bean;

/**
 * One ID photo type from assets/photo_language.json. background lists the type's colours as
 * "#RRGGBB" separated by commas; print sizes are in millimetres, printStandard in dpi.
 */
public class ItemsBean {
    private String itemTitle;
    private String background;
    private int pixelWidth;
    private int pixelHeight;
    private int printWidth;
    private int printHeight;
    private int printStandard;

    public String getItemTitle() {
        return itemTitle;
    }

    public String getBackground() {
        return background;
    }

    public int getPixelWidth() {
        return pixelWidth;
    }

    public int getPixelHeight() {
        return pixelHeight;
    }

    public int getPrintWidth() {
        return printWidth;
    }

    public int getPrintHeight() {
        return printHeight;
    }

    public int getPrintStandard() {
        return printStandard;
    }
}

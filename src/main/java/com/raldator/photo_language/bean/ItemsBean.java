/*
 * Holds one ID photo type as Gson fills it by field name: a title, the comma-separated background
 * colours, the finished photo's pixel size, and its print width, height and dpi. It has getters
 * only.
 */
package com.raldator.photo_language.bean;

/** An ID photo type: background "#RRGGBB,..." colours; print sizes in mm, printStandard in dpi. */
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

/*
 * Holds a mark's width and height, fixed once constructed.
 */
package com.raldator.monthtimemark.ui;

public class MarkInfo {
    public final int width;
    public final int height;

    public MarkInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

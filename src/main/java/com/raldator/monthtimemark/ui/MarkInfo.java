package com.raldator.monthtimemark.ui;

/**
 * The size in pixels of a mark as drawn from its style.
 */
public class MarkInfo {
    public final int width;
    public final int height;

    public MarkInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

package com.raldator.monthtimemark.ui;

/**
 * The style last tapped on the watermark screen; a photo style waits here for the user's photo.
 */
public final class WatermarkCache {
    public static WatermarkStyle current;
}

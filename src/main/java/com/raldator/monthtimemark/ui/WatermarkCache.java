package com.raldator.monthtimemark.ui;

/** The style last tapped; a photo style waits here for the user's photo. */
public final class WatermarkCache {
    public static WatermarkStyle current;
}

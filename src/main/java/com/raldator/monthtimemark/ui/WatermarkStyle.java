package com.raldator.monthtimemark.ui;

import java.util.Calendar;

/**
 * One of the twelve watermark styles: today's date in a plain look of its own (colours, text size,
 * wording), listed under one of the five style tabs. The styles of the last tab hold the user's photo.
 */
public class WatermarkStyle {
    private static final int[] TABS = {0, 0, 0, 1, 1, 1, 2, 2, 3, 3, 4, 4};
    private static final int[] BACKGROUNDS = {0xCCFFFFFF, 0xCC222222, 0xCCE53935, 0xCC1E88E5, 0xCC43A047, 0xCCFB8C00,
            0xCC8E24AA, 0xCC00897B, 0xCCFDD835, 0xCC6D4C41, 0xCCF48FB1, 0xCC3949AB};
    private static final int[] ACCENTS = {0xFFE53935, 0xFFFDD835, 0xFFFFFFFF, 0xFFFFEB3B, 0xFF1B5E20, 0xFF222222,
            0xFFFFFFFF, 0xFFB2DFDB, 0xFF222222, 0xFFFFCC80, 0xFF880E4F, 0xFFFFFFFF};
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public final int index;
    public final int tab;
    public final int backgroundColor;
    public final int accentColor;
    public final int textColor;
    public final float textSize;
    public final boolean withPhoto;
    /** The mark's date text; its month part is the style's month text. */
    public final String text;

    public WatermarkStyle(int index) {
        this.index = index;
        tab = TABS[index];
        backgroundColor = BACKGROUNDS[index];
        accentColor = ACCENTS[index];
        textColor = index == 0 || index == 8 ? 0xFF222222 : 0xFFFFFFFF;
        textSize = 14 + (index % 4) * 4;
        withPhoto = tab == 4;
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        int d = c.get(Calendar.DAY_OF_MONTH);
        String week = "星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        String[] texts = {
                m + "月" + d + "日", y + "." + m + "." + d, d + "\n" + m + "月 " + week,
                week + "\n" + y + "年" + m + "月" + d + "日", m + "/" + d, y + "年" + m + "月",
                "今天 " + m + "月" + d + "日", d + "日 · " + week, y + "-" + m + "-" + d,
                m + "月\n" + d, m + "月" + d + "日", y + "." + m + "." + d + " " + week};
        text = texts[index];
    }
}

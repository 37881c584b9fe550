/*
 * Builds one preset style from its index, 0 to 11, deriving tab, colours and size by arithmetic on
 * the index and reading the date text from the calendar once, at construction. Any other index
 * fails on the array lookups.
 */
package com.raldator.monthtimemark.ui;

import java.util.Calendar;

/** One of twelve marks of today's date, each with its own colours, size and wording, under one of five tabs. */
public class WatermarkStyle {
    private static final int[] BACKGROUNDS = {0xCCFFFFFF, 0xCC222222, 0xCCE53935, 0xCC1E88E5, 0xCC43A047, 0xCCFB8C00,
            0xCC8E24AA, 0xCC00897B, 0xCCFDD835, 0xCC6D4C41, 0xCCF48FB1, 0xCC3949AB};
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public final int tab;
    public final int backgroundColor;
    public final int accentColor;
    public final int textColor;
    public final float textSize;
    /** The styles of the last tab hold the user's photo. */
    public final boolean withPhoto;
    public final String text;

    public WatermarkStyle(int index) {
        // Indices 0-2 go to tab 0 and 3-5 to tab 1, then pairs follow: 6-7 to tab 2, 8-9 to tab 3,
        // and 10-11 to tab 4.
        tab = index < 6 ? index / 3 : (index - 6) / 2 + 2;
        backgroundColor = BACKGROUNDS[index];
        // The accent is the background five places on, made fully opaque: index 8 takes 0xCC222222
        // and gets 0xFF222222.
        accentColor = BACKGROUNDS[(index + 5) % 12] | 0xFF000000;
        textColor = index == 0 || index == 8 ? 0xFF222222 : 0xFFFFFFFF;
        // Size cycles 14, 18, 22, 26 with the index; index 7 gives 26.
        textSize = 14 + (index % 4) * 4;
        withPhoto = tab == 4;
        Calendar c = Calendar.getInstance();
        String y = c.get(Calendar.YEAR) + "";
        String m = c.get(Calendar.MONTH) + 1 + "";
        String d = c.get(Calendar.DAY_OF_MONTH) + "";
        String week = "星期" + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        text = new String[]{m + "月" + d + "日", y + "." + m + "." + d, d + "\n" + m + "月 " + week,
                week + "\n" + y + "年" + m + "月" + d + "日", m + "/" + d, y + "年" + m + "月", "今天 " + m + "月" + d + "日",
                d + "日 · " + week, y + "-" + m + "-" + d, m + "月\n" + d, m + "月" + d + "日", y + "." + m + "." + d + " " + week}[index];
    }
}

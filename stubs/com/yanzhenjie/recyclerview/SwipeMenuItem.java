// Stand-in for SwipeRecyclerView's SwipeMenuItem: one menu button's look.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

public class SwipeMenuItem {
    public int background = Color.TRANSPARENT;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int textRes;
    public int imageRes;
    public int textSize;
    public Typeface typeface;
    public int textColor = Color.BLACK;

    public SwipeMenuItem(Context context) {
    }

    /** Background colour. */
    public SwipeMenuItem setBackgroundColor(int color) {
        background = color;
        return this;
    }

    /** Width in pixels. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in pixels, or MATCH_PARENT (-1) for the row's height. */
    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public SwipeMenuItem setText(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public SwipeMenuItem setImage(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int sp) {
        textSize = sp;
        return this;
    }

    public SwipeMenuItem setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }
}

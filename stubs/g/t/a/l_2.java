// Stand-in for SwipeRecyclerView's SwipeMenuItem (shrunk name): one menu button's look.
package g.t.a;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.ViewGroup;

public class l_2 {
    public int background = Color.TRANSPARENT;
    public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    public int textRes;
    public int imageRes;
    public int textSize;
    public Typeface typeface;
    public int textColor = Color.BLACK;

    public l_2(Context context) {
    }

    /** Background colour. */
    public l_2 a(int color) {
        background = color;
        return this;
    }

    /** Width in pixels. */
    public l_2 g(int width) {
        this.width = width;
        return this;
    }

    /** Height in pixels, or MATCH_PARENT (-1) for the row's height. */
    public l_2 b(int height) {
        this.height = height;
        return this;
    }

    public l_2 d(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public l_2 c(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /** Text size in sp. */
    public l_2 f(int sp) {
        textSize = sp;
        return this;
    }

    public l_2 a(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    public l_2 e(int color) {
        textColor = color;
        return this;
    }
}

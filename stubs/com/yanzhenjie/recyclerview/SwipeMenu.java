// Stand-in for SwipeRecyclerView's SwipeMenu: the buttons of one side of a row's menu.
package com.yanzhenjie.recyclerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public SwipeMenu(Context context) {
    }

    /** Adds a button; its index in this menu is the order of the calls. */
    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> items() {
        return items;
    }
}

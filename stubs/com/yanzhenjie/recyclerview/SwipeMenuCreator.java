// Stand-in for SwipeRecyclerView's SwipeMenuCreator: fills a row's menus for its view type.
package com.yanzhenjie.recyclerview;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}

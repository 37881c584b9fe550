// Stand-in for SwipeRecyclerView's OnItemMenuClickListener.
package com.yanzhenjie.recyclerview;

public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge bridge, int adapterPosition);
}

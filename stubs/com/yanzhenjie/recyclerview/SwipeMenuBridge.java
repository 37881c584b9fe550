// Stand-in for SwipeRecyclerView's SwipeMenuBridge: which menu and which button was tapped.
package com.yanzhenjie.recyclerview;

public class SwipeMenuBridge {
    private final int direction;
    private final int position;

    public SwipeMenuBridge(int direction, int position) {
        this.direction = direction;
        this.position = position;
    }

    /** SwipeRecyclerView.RIGHT_DIRECTION for the right menu. */
    public int getDirection() {
        return direction;
    }

    /** The button's index in its menu. */
    public int getPosition() {
        return position;
    }
}

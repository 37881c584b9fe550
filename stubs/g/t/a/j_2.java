// Stand-in for SwipeRecyclerView's SwipeMenuBridge (shrunk name): which menu and which button was tapped.
package g.t.a;

public class j_2 {
    public static final int RIGHT = -1;
    private final int direction;
    private final int position;

    public j_2(int direction, int position) {
        this.direction = direction;
        this.position = position;
    }

    /** RIGHT (-1) for the right menu. */
    public int a() {
        return direction;
    }

    /** The button's index in its menu. */
    public int b() {
        return position;
    }
}

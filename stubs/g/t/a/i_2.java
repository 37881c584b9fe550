// Stand-in for SwipeRecyclerView's SwipeMenu (shrunk name): the buttons of one side of a row's menu.
package g.t.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class i_2 {
    private final List<l_2> items = new ArrayList<>();

    public i_2(Context context) {
    }

    /** Adds a button; its index in this menu is the order of the calls. */
    public void a(l_2 item) {
        items.add(item);
    }

    public List<l_2> items() {
        return items;
    }
}

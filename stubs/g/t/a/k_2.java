// Stand-in for SwipeRecyclerView's SwipeMenuCreator (shrunk name): fills a row's menus for its view type.
package g.t.a;

public interface k_2 {
    void a(i_2 leftMenu, i_2 rightMenu, int viewType);
}

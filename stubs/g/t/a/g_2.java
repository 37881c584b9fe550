// Stand-in for SwipeRecyclerView's OnItemMenuClickListener (shrunk name).
package g.t.a;

public interface g_2 {
    void a(j_2 bridge, int adapterPosition);
}

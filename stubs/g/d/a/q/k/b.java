// Stand-in for Glide's transition (shrunk name); requests hand on none.
package g.d.a.q.k;

public interface b {
}

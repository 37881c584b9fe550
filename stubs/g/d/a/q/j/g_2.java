// Stand-in for Glide's target (shrunk name): receives the loaded resource.
package g.d.a.q.j;

import g.d.a.q.k.b;

public interface g_2 {
    void a(Object resource, b transition);
}

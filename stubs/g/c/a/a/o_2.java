// Stand-in for a blankj utilcode call whose result the app ignores (DocCreateActivity); it does nothing.
package g.c.a.a;

public final class o_2 {
    public static void a() {
    }
}

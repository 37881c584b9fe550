// Stand-in for ImmersionBar's BarHide (shrunk name).
package g.i.a;

public enum b {
    FLAG_HIDE_BAR
}

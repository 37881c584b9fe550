// Stand-in for ImmersionBar's BarHide.
package com.gyf.immersionbar;

public enum BarHide {
    FLAG_HIDE_BAR
}

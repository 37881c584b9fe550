// Stand-in for the vendor's licence check. No licence server can be had here, so it always refuses:
// each tool then shows its security notice and still works.
package com.raldator.security;

public final class SecurityVerify {
    public static boolean securityPackageName(String packageName, String security) {
        return false;
    }
}

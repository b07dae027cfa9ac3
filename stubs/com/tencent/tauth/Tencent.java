// Stand-in for the QQ open SDK (com.tencent.tauth): it only keeps the privacy grant the app gives it.
package com.tencent.tauth;

public class Tencent {

    private static boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

}

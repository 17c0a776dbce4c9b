/*
 * Asks PackageManager whether a package is installed, treating a failed lookup as not installed.
 */
package com.prirovik.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * Whether an app with this package name is installed; an empty name is not.
     */
    public static boolean isInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            // Flags 0 ask for basic info only; NameNotFoundException is how the lookup reports
            // that the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

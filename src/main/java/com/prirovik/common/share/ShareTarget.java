/*
 * One share-list entry: string and drawable resource ids for its label and icon, plus the package
 * name that selects its handler; the ids stay 0 until set.
 */
package com.prirovik.common.share;

public class ShareTarget {

    private int labelRes;
    private int iconRes;
    private String packageName;

    public int getLabelRes() {
        return labelRes;
    }

    public void setLabelRes(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}

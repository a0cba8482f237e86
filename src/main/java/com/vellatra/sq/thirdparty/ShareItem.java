/*
 * Immutable pair of a drawable resource id and a label for one share-dialog entry.
 */
package com.vellatra.sq.thirdparty;

public class ShareItem {

    private int iconRes;
    private String label;

    public ShareItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }
}

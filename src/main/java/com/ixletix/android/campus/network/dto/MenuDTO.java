/*
 * Pairs an icon resource id with a title for one menu entry; both are set in the constructor and
 * only read afterwards.
 */
package com.ixletix.android.campus.network.dto;

public class MenuDTO {

    private int mIconResourceId;
    private String mTitle;

    public MenuDTO(int icon, String title) {
        mIconResourceId = icon;
        mTitle = title;
    }

    public int getResourceId() {
        return mIconResourceId;
    }

    public String getTitle() { return mTitle; }
}

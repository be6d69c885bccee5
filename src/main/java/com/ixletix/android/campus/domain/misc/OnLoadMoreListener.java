/*
 * A single no-argument callback asking the implementer to load more.
 */
package com.ixletix.android.campus.domain.misc;

public interface OnLoadMoreListener {
    public void onLoadMore();
}

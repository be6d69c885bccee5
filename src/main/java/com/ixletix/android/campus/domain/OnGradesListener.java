package com.ixletix.android.campus.domain;

/**
 * Interface for notifying grades fragment about changings
 */
public interface OnGradesListener {
    /**
     * Passing true shows the grades bottom sheet and false hides it.
     */
    void setGradesBottomSheetVisibility(boolean isVisible);
}

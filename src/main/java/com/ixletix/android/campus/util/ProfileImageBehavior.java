/*
 * Drives a CardView avatar inside a CoordinatorLayout so that it shrinks and slides toward the
 * toolbar as the profile header collapses. Each change to the profile container triggers
 * onDependentViewChanged. That method reads the toolbar's current Y, turns it into an expansion
 * fraction and interpolates the card's position and size between cached start and end values. The
 * start and end values are captured lazily on the first callback and reused afterwards.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;

import com.ixletix.android.campus.R;

public class ProfileImageBehavior extends CoordinatorLayout.Behavior<CardView> {
    private static final float MIN_AVATAR_PERCENTAGE_SIZE = 0.30f;
    private static final int EXTRA_FINAL_AVATAR_PADDING = 80;
    private static final String TAG = "behavior";

    private final Context mContext;

    private float mAvatarMaxSize;
    private float mFinalLeftAvatarPadding;
    private float mStartPosition;

    private int mStartXPosition;
    private int mFinalXPosition;

    private int mStartYPosition;
    private int mFinalYPosition;
    private int mStartHeight;
    private int finalHeight;

    private float mStartToolbarPosition;


    /**
     * The AttributeSet constructor lets the behavior be declared from layout XML; attrs itself is
     * not read.
     */
    public ProfileImageBehavior(Context context, AttributeSet attrs) {
        mContext = context;
        init();

        mFinalLeftAvatarPadding = context.getResources().getDimension(R.dimen.spacing_normal);
    }

    private void init() {
        bindDimensions();
    }

    private void bindDimensions() {
        mAvatarMaxSize = mContext.getResources().getDimension(R.dimen.image_width);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, CardView child, View dependency) {
        // Only the view with id profile_container triggers onDependentViewChanged for this card.
        return dependency.getId() == R.id.profile_container;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          CardView child,
                                          View dependency) {

        View toolbar = parent.findViewById(R.id.toolbar);
        // Passes the toolbar, not the dependency, so the start and end values are measured against
        // the toolbar.
        maybeInitProperties(child, toolbar);

        final int maxScrollDistance = (int) (mStartToolbarPosition - getStatusBarHeight());
        // A fraction of 1 means the toolbar is at its starting place (fully expanded) and 0 means
        // it has reached the status bar (collapsed).
        float expandedPercentageFactor = toolbar.getY() / maxScrollDistance;

        // Moves the card's centre from the start toward the target by (1 - fraction) of the gap.
        // Subtracting half the card height then turns that centre into the top-edge value setY
        // expects.
        float distanceYToSubtract = ((mStartYPosition - mFinalYPosition)
                * (1f - expandedPercentageFactor)) + (child.getHeight() / 2);

        float distanceXToSubtract = ((mStartXPosition - mFinalXPosition)
                * (1f - expandedPercentageFactor)) + (child.getWidth() / 2);

        // Linear size interpolation. For example, with a start height of 200, a final height of 80
        // and a fraction of 0.5, 60 is subtracted and the card becomes 140 by 140.
        float heightToSubtract = ((mStartHeight - finalHeight) * (1f - expandedPercentageFactor));

        child.setY(mStartYPosition - distanceYToSubtract);
        child.setX(mStartXPosition - distanceXToSubtract);

        float heightImageToSet = mAvatarMaxSize;
        CoordinatorLayout.LayoutParams ivAvatarLayoutParams = (CoordinatorLayout.LayoutParams)
                child.getLayoutParams();

        ivAvatarLayoutParams.width = (int) (mStartHeight - heightToSubtract);
        ivAvatarLayoutParams.height = (int) (mStartHeight - heightToSubtract);

        child.setLayoutParams(ivAvatarLayoutParams);

        return true;
    }

    /**
     * Zero means "not captured yet", so each value is recorded on the first call where it is
     * non-zero. A value that genuinely measures 0 is re-read on later calls.
     */
    private void maybeInitProperties(CardView child, View dependency) {

        if (mStartYPosition == 0)
            mStartYPosition = (int) (dependency.getY());

        if (mFinalYPosition == 0)
            mFinalYPosition = (dependency.getHeight() / 2);

        if (mStartHeight == 0)
            mStartHeight = child.getHeight();

        if (finalHeight == 0)
            finalHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.image_final_width);

        // Stored as the card's horizontal centre, which is why onDependentViewChanged subtracts
        // half the width when positioning.
        if (mStartXPosition == 0)
            mStartXPosition = (int) (child.getX() + (child.getWidth() / 2));

        // The collapsed centre sits one action-bar content inset from the left edge plus half the
        // final avatar size.
        if (mFinalXPosition == 0)
            mFinalXPosition = (mContext.getResources().getDimensionPixelOffset(R.dimen
                    .abc_action_bar_content_inset_material) + (finalHeight / 2));

        if (mStartToolbarPosition == 0)
            mStartToolbarPosition = dependency.getY() + (dependency.getHeight() / 2);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 if the
        // resource is not found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }
}

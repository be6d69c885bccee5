/*
 * Stateless static helpers for Android views. They start screens with a slide transition, fade
 * fragment changes, set margins, give a progress bar a tinted indeterminate horizontal drawable
 * from the materialprogressbar library, and show or hide the toolbar of an
 * AbstractToolbarActivity.
 */
package com.ixletix.android.campus.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.ColorRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ixletix.android.campus.ui.base.activity.AbstractToolbarActivity;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;

/**
 * Static view helpers: animated screen changes, margins, progress drawables and the toolbar.
 */
public class ViewUtils {

    /**
     * Only static helpers; no instances.
     */
    private ViewUtils() {
    }

    /**
     * A context that is not an activity starts the screen in a new task and without animation.
     */
    public static void startActivityAnim(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return;
        }
        // overridePendingTransition has to come right after startActivity to apply to this
        // transition.
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void startActivityForResultAnim(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Fades fragments in and out, on the way forward and on back as well.
     */
    public static FragmentTransaction applyEnterExitAnimation(FragmentTransaction transaction) {
        // The argument order is enter, exit, then the pop pair used when the back stack returns.
        return transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Does nothing unless the view's layout params carry margins.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.setMargins(left, top, right, bottom);
            // The changed margins are applied only on the next layout pass.
            view.requestLayout();
        }
    }

    public static void setIndeterminateHorizontalProgressDrawable(Context context, ProgressBar progressBar, @ColorRes int colorId, boolean showBackground) {
        // A new drawable is built on each call, so each bar keeps its own tint and background
        // setting.
        IndeterminateHorizontalProgressDrawable drawable = new IndeterminateHorizontalProgressDrawable(context);
        drawable.setTint(ContextCompat.getColor(context, colorId));
        drawable.setShowBackground(showBackground);
        progressBar.setIndeterminateDrawable(drawable);
    }

    public static void hideToolbar(AbstractToolbarActivity activity, boolean hide) {
        Toolbar toolbar = activity.getToolbar();
        // GONE also frees the toolbar's space in the layout, not just hides it.
        if (toolbar != null) {
            toolbar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }
}

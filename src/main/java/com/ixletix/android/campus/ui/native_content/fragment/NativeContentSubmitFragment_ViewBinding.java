/*
 * Connects NativeContentSubmitFragment's view fields to the inflated layout and wires the submit
 * button click. The constructor lets the parent binding bind the base class views first, then
 * looks up each view by id and stores it on the fragment. unbind reverses this: it clears the
 * fields and the click listener before the parent clears its own, and it may be called only once.
 */
package com.ixletix.android.campus.ui.native_content.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixletix.android.campus.R;

public class NativeContentSubmitFragment_ViewBinding extends NativeContentBaseFragment_ViewBinding
{
    private NativeContentSubmitFragment target;

    private View submitButtonView;

    @UiThread
    public NativeContentSubmitFragment_ViewBinding(NativeContentSubmitFragment target, View source)
    {
        super(target, source);

        this.target = target;

        // Each required lookup throws IllegalStateException naming the field when the id is
        // missing from the layout or belongs to a view of another type.
        target.mScrollSubmit = Utils.findRequiredViewAsType(source, R.id.scroll_submit, "field 'mScrollSubmit'", ScrollView.class);
        target.mLayoutContent = Utils.findRequiredViewAsType(source, R.id.layout_content, "field 'mLayoutContent'", FrameLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onSubmitClick'");
        target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
        // Kept so unbind can still remove the click listener after the fragment's button field is
        // cleared.
        submitButtonView = view;
        // The debouncing listener ignores clicks that arrive in quick succession, before the main
        // thread re-enables it, so a fast double tap reaches onSubmitClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSubmitClick();
            }
        });

        target.mSubtitleTextView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubtitleTextView'", TextView.class);
        target.mNotCompletedCardsTextView = Utils.findRequiredViewAsType(source, R.id.not_completed_cards, "field 'mNotCompletedCardsTextView'", TextView.class);
    }

    @Override
    public void unbind()
    {
        NativeContentSubmitFragment target = this.target;

        // A second unbind throws because target was already set to null by the first.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;

        target.mScrollSubmit = null;
        target.mLayoutContent = null;
        target.mSubmitButton = null;
        target.mSubtitleTextView = null;
        target.mNotCompletedCardsTextView = null;

        submitButtonView.setOnClickListener(null);
        submitButtonView = null;

        super.unbind();
    }
}

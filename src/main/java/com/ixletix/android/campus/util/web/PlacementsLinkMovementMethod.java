/*
 * Reports phone and email link taps in a TextView to analytics and leaves the link action itself
 * to LinkMovementMethod. On a finger lift it maps the touch to a text offset, reads the first
 * URLSpan there, and logs tel: and mailto: URLs found by substring. The event always goes on to
 * the parent.
 */
package com.ixletix.android.campus.util.web;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.analytics.AnalyticsManager;

/**
 * Logic for handling links inside Placements tab
 */
public class PlacementsLinkMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Padding and scroll are applied so the point is in the layout's own coordinates.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            URLSpan[] links = buffer.getSpans(off, off, URLSpan.class);

            if (links.length != 0 && links[0].getURL() != null) {
                String url = links[0].getURL();
                // The two checks are independent, so a URL containing both tel: and mailto: logs
                // both events.
                if (url.contains("tel:")) {
                    AnalyticsManager.placementsPhonePressed(url);
                }

                if (url.contains("mailto:")) {
                    AnalyticsManager.placementsEmailPressed(url);
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}

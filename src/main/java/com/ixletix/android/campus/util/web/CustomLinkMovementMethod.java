/*
 * Intercepts taps on TextView links and routes them through a LinkRoutingCallback. On a finger
 * lift, the touch point is mapped to a text offset and the URLSpan there goes to checkRouting.
 * URLs on the configured site or one of its space-separated aliases that match a known LMS path
 * become in-app routing events. Mailto links go to the email handler, and any other non-empty URL
 * is reported as unsupported. When checkRouting consumes a link, the event skips the parent, so no
 * default link action runs.
 */
package com.ixletix.android.campus.util.web;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.CampusLogger;

/**
 * Logic for handling local or emailing links
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private static final String TAG = CustomLinkMovementMethod.class.getSimpleName();

    private LinkRoutingCallback mCallback;
    private Context mContext;

    public CustomLinkMovementMethod(Context context, LinkRoutingCallback callback){
        super();
        mContext = context;
        mCallback = callback;
    }

    @Override
    public boolean onKeyDown(TextView widget, Spannable buffer, int keyCode, KeyEvent event){
        return super.onKeyDown(widget, buffer, keyCode, event);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing padding and adding scroll turns the raw touch point into the layout
            // coordinates that getLineForVertical and getOffsetForHorizontal expect.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Only spans covering the tapped character are found; if several overlap, the first is
            // used.
            URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
            CampusConfig config = CampusConfig.getInstance(mContext);
            String alias = config.getWWWAlias();
            String site = config.getSite();

            if (link.length != 0 && link[0].getURL() != null) {
                // Returning false here skips super.onTouchEvent, so the parent does not act on the
                // same link.
                if (checkRouting(link[0].getURL(), alias, site)) return false;
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    @Override
    public boolean onGenericMotionEvent(TextView widget, Spannable buffer, MotionEvent event) {
        return super.onGenericMotionEvent(widget, buffer, event);
    }

    private LMSPageContainer getRoutingType(String url) {
        // These are substring tests run in order, so the first match wins. For example, a URL with
        // course/view.php maps to Courses before any mod/ check.
        if (url.contains("course/view.php") ||
                url.contains("local/reports/grades/index.php") ||
                url.contains("local/reports/activity_report/index.php") ||
                url.contains("local/files/index.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Courses);
        }
        if (url.contains("my/index.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Profile);
        }
        if (url.contains("local/groups/group.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Groups);
        }
        if (url.contains("mod/page/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "page");
        }
        if (url.contains("mod/assignment/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "assignment");
        }
        if (url.contains("mod/forum/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "forum");
        }
        if (url.contains("mod/lesson/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "lesson");
        }
        if (url.contains("mod/quiz/view.php")) {
            return new LMSPageContainer(CampusConstants.LMSPageType.Content, "quiz");
        }
        // Undefined makes checkRouting fall through to the mailto and unsupported cases.
        return new LMSPageContainer(CampusConstants.LMSPageType.Undefined);
    }

    private boolean checkRouting(String url, String alias, String site) {
        // An empty URL returns false, which lets the parent's touch handling run.
        if (!url.isEmpty()) {
            boolean found = false;
            String prefix = "";
            if (alias != null && !alias.isEmpty()) {
                // The first alias contained in the URL becomes the prefix; the site is tried only
                // if no alias matches.
                for (String aliasSeparate : alias.split(" ")) {
                    if (url.contains(aliasSeparate)) {
                        prefix = aliasSeparate;
                        found = true;
                        break;
                    }
                }
                if (!found && url.contains(site)) {
                    found = true;
                    prefix = site;
                }
            } else if (url.contains(site)) {
                found = true;
                prefix = site;
            }
            if (found) {
                // replace removes every occurrence of the prefix. Matching still works because
                // getRoutingType only looks for path substrings.
                String truncUrl = url.replace(prefix, "");
                LMSPageContainer pageContainer = getRoutingType(truncUrl);
                if (pageContainer.LMSType != CampusConstants.LMSPageType.Undefined) {
                    CampusLogger.log(TAG, url);
                    // The original full URL, not the truncated one, goes into the routing
                    // container.
                    LinkRoutingContainer container = new LinkRoutingContainer(url, pageContainer);
                    mCallback.onLinkClicked(container);
                    return true;
                }
            }
            if (url.contains("mailto:")) {
                mCallback.onEmailLinkClicked(url);
                return true;
            }
            // Any remaining link is consumed as unsupported, so it never gets default handling.
            mCallback.onUnsupportedLinkClicked(url);
            return true;
        }
        return false;
    }

    /**
     * Pairs the routed page type with an optional content type; contentType stays null for the
     * non-Content kinds.
     */
    public class LMSPageContainer {
        public CampusConstants.LMSPageType LMSType;
        public String contentType;

        public LMSPageContainer(CampusConstants.LMSPageType type, String contentType) {
            this.LMSType = type;
            this.contentType = contentType;
        }

        public LMSPageContainer(CampusConstants.LMSPageType type) {
            this.LMSType = type;
        }
    }
}

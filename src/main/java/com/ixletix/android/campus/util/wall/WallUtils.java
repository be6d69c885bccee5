package com.ixletix.android.campus.util.wall;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.adapters.WallPostAdapter;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.offlinemode.VideoPlayerActivityAutoBundle;
import com.ixletix.android.campus.offlinemode.helper.KalturaFlavorObtainer;
import com.ixletix.android.campus.offlinemode.util.KalturaUtils;
import com.ixletix.android.campus.util.CampusConstants;
import com.ixletix.android.campus.util.ImageLoaderHelper;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.ViewUtils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.view.CustomTextView;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.xml.sax.XMLReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Binding of a wall post shared by the wall list and the comments screen: text with links and
 * images, attachment, recommendation and like summaries, and the post's wall context.
 */
public class WallUtils {

    private static final String RECOMMENDATIONS_FORMAT = "%1$d %2$s \u00b7 %3$d %4$s";
    private static final String LIKES_FORMAT_ONE = "%1$s recommended this";
    private static final String LIKES_FORMAT_TWO = "%1$s and %2$s recommended this";
    private static final String LIKES_FORMAT_MANY = "%1$s, %2$s and %3$d more recommended this";

    private WallUtils() {
    }

    /**
     * A null or empty value hides the view; otherwise a TextView shows it (Spanned styling kept)
     * and a KalturaImage loads it as an entry id.
     */
    public static View goneIfNull(View view, Object value) {
        if (view == null) {
            return null;
        }
        if (value == null || value.toString().isEmpty()) {
            view.setVisibility(View.GONE);
            return view;
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(value instanceof CharSequence ? (CharSequence) value : value.toString());
        } else if (view instanceof KalturaImage) {
            ((KalturaImage) view).getImageThumbByEntryId(value.toString());
        }
        view.setVisibility(View.VISIBLE);
        return view;
    }

    /**
     * Html with its images and lists, plus links found in the plain text; null for null html.
     */
    public static Spannable linkifyHtml(String html, int linkifyMask, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (html == null) {
            return null;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler));
        // Linkify drops existing links, so those from the html are put back afterwards.
        URLSpan[] htmlLinks = text.getSpans(0, text.length(), URLSpan.class);
        int[][] ranges = new int[htmlLinks.length][];
        for (int i = 0; i < htmlLinks.length; i++) {
            ranges[i] = new int[]{text.getSpanStart(htmlLinks[i]), text.getSpanEnd(htmlLinks[i])};
        }
        Linkify.addLinks(text, linkifyMask);
        for (int i = 0; i < htmlLinks.length; i++) {
            text.setSpan(htmlLinks[i], ranges[i][0], ranges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return (Spannable) text.subSequence(0, end);
    }

    /**
     * The line naming where the post went: the server's message, else a link to the wall.
     */
    public static void processWallLink(Context context, WallPostDTO wallPost, CustomTextView view) {
        String message = wallPost.post_name_message;
        if (TextUtils.isEmpty(message) && !TextUtils.isEmpty(wallPost.wall_name)) {
            message = TextUtils.isEmpty(wallPost.wall_url) ? wallPost.wall_name
                    : "<a href=\"" + wallPost.wall_url + "\">" + wallPost.wall_name + "</a>";
        }
        goneIfNull(view, TextUtils.isEmpty(message) ? null : Utils.fromHtml(message));
    }

    /**
     * "N Recommendations · M Comments"; hidden while the post has neither.
     */
    public static void processRecommendations(Context context, WallPostDTO wallPost, View view) {
        if (wallPost.num_of_likes <= 0 && wallPost.num_of_comments <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        String text = String.format(Locale.US, RECOMMENDATIONS_FORMAT,
                wallPost.num_of_likes, wallPost.num_of_likes == 1 ? "Recommendation" : "Recommendations",
                wallPost.num_of_comments, wallPost.num_of_comments == 1 ? "Comment" : "Comments");
        goneIfNull(view, text);
    }

    /**
     * Names who recommended the post in the view and returns the likes, never null.
     */
    public static List<WallLikeDTO> appendLikes(Context context, View view, List<WallLikeDTO> likes) {
        List<WallLikeDTO> result = likes == null ? new ArrayList<>() : likes;
        String text = null;
        if (result.size() == 1) {
            text = String.format(LIKES_FORMAT_ONE, result.get(0).fullName);
        } else if (result.size() == 2) {
            text = String.format(LIKES_FORMAT_TWO, result.get(0).fullName, result.get(1).fullName);
        } else if (result.size() > 2) {
            text = String.format(Locale.US, LIKES_FORMAT_MANY, result.get(0).fullName, result.get(1).fullName, result.size() - 2);
        }
        goneIfNull(view, text);
        return result;
    }

    /**
     * Shows the attachment: a thumbnail for photos and videos (with the play button for videos),
     * the title for every kind, and the encoding overlay while its upload is still pending.
     */
    public static void processWallAttachment(Context context, WallPostDTO wallPost, PubnubController pubnubController,
                                             View container, View image, View playButton, View title, View encodingContainer) {
        String type = wallPost.post_content_type;
        if (TextUtils.isEmpty(type)) {
            container.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            return;
        }

        boolean isVideo = type.equalsIgnoreCase(WallPostAdapter.Attachment.VIDEO);
        boolean hasPicture = isVideo || type.equalsIgnoreCase(WallPostAdapter.Attachment.PHOTO);
        String entryId = wallPost.attachment_entry_id;

        if (hasPicture && !TextUtils.isEmpty(entryId)) {
            container.setVisibility(View.VISIBLE);
            goneIfNull(image, entryId);
            playButton.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            encodingContainer.setVisibility(pubnubController.hasPendingPost(entryId) ? View.VISIBLE : View.GONE);
        } else {
            container.setVisibility(View.GONE);
        }

        String attachmentTitle = wallPost.attachment_title;
        if (type.equalsIgnoreCase(WallPostAdapter.Attachment.FILE) && TextUtils.isEmpty(attachmentTitle)) {
            attachmentTitle = wallPost.file_name;
        } else if (type.equalsIgnoreCase(WallPostAdapter.Attachment.URL) && !TextUtils.isEmpty(wallPost.url)) {
            attachmentTitle = "<a href=\"" + wallPost.url + "\">" + (TextUtils.isEmpty(attachmentTitle) ? wallPost.url : attachmentTitle) + "</a>";
        }
        goneIfNull(title, TextUtils.isEmpty(attachmentTitle) ? null : Utils.fromHtml(attachmentTitle));
    }

    /**
     * Plays a Kaltura video once its flavor is known; nothing happens when none is found.
     */
    public static void loadVideoData(Context context, String entryId) {
        new KalturaFlavorObtainer(entryId, context, (flavorId, exception) -> {
            if (!TextUtils.isEmpty(flavorId)) {
                String url = new KalturaUtils.URLBuilder(context).withFlavor(flavorId).withEntry(entryId).build();
                ViewUtils.startActivityAnim(context, VideoPlayerActivityAutoBundle.builder(url).build(context));
            }
        }).obtain();
    }

    /**
     * The id of what the post's wall belongs to: the course group (or course) on course and group
     * walls, otherwise the wall's owner (the current user when unknown).
     */
    public static int getWallContextId(Context context, WallPostDTO wallPost, String wallType) {
        if (CampusConstants.Wall.COURSE.equalsIgnoreCase(wallType)
                || CampusConstants.Wall.ACADEMIC_GROUP.equalsIgnoreCase(wallType)
                || CampusConstants.Wall.COMMUNITY_GROUP.equalsIgnoreCase(wallType)
                || CampusConstants.Wall.GROUP.equalsIgnoreCase(wallType)) {
            return wallPost.lms_course_group_id > 0 ? wallPost.lms_course_group_id : wallPost.lms_course_id;
        }
        return wallPost.wall_instance_id > 0 ? wallPost.wall_instance_id : CampusConfig.getInstance(context).getUserId();
    }

    /**
     * Bullets for unordered list items and numbers for ordered ones, one item a line.
     */
    public static class ListTagHandler implements Html.TagHandler {

        private final List<Integer> mListCounters = new ArrayList<>();

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
                if (opening) {
                    mListCounters.add(tag.equalsIgnoreCase("ol") ? 1 : 0);
                } else if (!mListCounters.isEmpty()) {
                    mListCounters.remove(mListCounters.size() - 1);
                }
                newLine(output);
            } else if (tag.equalsIgnoreCase("li")) {
                if (!opening) {
                    newLine(output);
                    return;
                }
                newLine(output);
                int last = mListCounters.size() - 1;
                if (last >= 0 && mListCounters.get(last) > 0) {
                    output.append(String.valueOf(mListCounters.get(last))).append(". ");
                    mListCounters.set(last, mListCounters.get(last) + 1);
                } else {
                    output.append("\u2022 ");
                }
            }
        }

        private static void newLine(Editable output) {
            if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
                output.append('\n');
            }
        }
    }

    /**
     * Loads html images in the background and shows them in the text view, scaled to its width,
     * once they arrive.
     */
    public static class URLImageParser implements Html.ImageGetter {

        private final TextView mTextView;
        private final Context mContext;

        public URLImageParser(TextView textView, Context context) {
            mTextView = textView;
            mContext = context;
        }

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable drawable = new URLDrawable();
            ImageLoaderHelper.getImageLoader(mContext).loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    int width = mTextView.getWidth() > 0 ? Math.min(bitmap.getWidth(), mTextView.getWidth()) : bitmap.getWidth();
                    int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
                    drawable.mDrawable = new BitmapDrawable(mContext.getResources(), bitmap);
                    drawable.mDrawable.setBounds(0, 0, width, height);
                    drawable.setBounds(0, 0, width, height);
                    // Setting the same text again lays it out with the image's size.
                    mTextView.setText(mTextView.getText());
                }
            });
            return drawable;
        }
    }

    private static class URLDrawable extends BitmapDrawable {

        private Drawable mDrawable;

        @Override
        public void draw(Canvas canvas) {
            if (mDrawable != null) {
                mDrawable.draw(canvas);
            }
        }
    }
}

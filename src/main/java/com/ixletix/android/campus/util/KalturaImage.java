/*
 * A Volley NetworkImageView that turns a Kaltura entry id, or a longer URL that may contain one
 * after "/entry_id/", into a thumbnail URL through Utils.getKalturaThumbnail and loads it. The
 * image can be drawn cropped to a circle or clipped to a rounded rectangle. The circular and
 * rounded flags come from XML attributes, read by the two attribute constructors; circular drawing
 * also needs the profile_circular_images resource to be true. When there is no image, setDrawable
 * shows a one-letter TextDrawable tile and clears useSuper, so onLayout stops calling the
 * superclass. The poster-name variant loads through a lazily built CustomImageLoader that is given
 * this view and the poster text.
 */
package com.ixletix.android.campus.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.network.BitmapNetworkCache;
import com.ixletix.android.campus.view.profile.TextDrawable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ImageView that loads Kaltura thumbnails
 */

public class KalturaImage extends NetworkImageView {

    private Context mContext;
    /**
     * Starts true and only setDrawable sets it to false; nothing shown sets it back, so once a
     * letter tile is shown, this view's onLayout never reaches the superclass again.
     */
    private boolean useSuper = true;
    /**
     * Set only by checkArguments, so a view built with the single-argument constructor keeps both
     * false.
     */
    protected boolean circular = false, rounded = false;
    /**
     * Read only when getImageLoader first builds the loader, so a poster given to a later call
     * never reaches a loader that already exists.
     */
    private String mPoster;
    private CustomImageLoader imageLoader;

    public KalturaImage(Context context) {
        super(context);
        mContext = context;
    }

    public KalturaImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        checkArguments(context, attrs);
    }

    public KalturaImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        checkArguments(context, attrs);
    }

    public void getImageThumbByEntryId(String entryId) {
        getImageThumbByEntryId(entryId, CampusConfig.getInstance(mContext).getImageLoader());
    }

    /**
     * Strings longer than 15 characters are treated as URLs. Each "/entry_id/<id>/" match sets the
     * URL again, so the last match wins; for example ".../entry_id/0_ab/width/100/" loads the
     * thumbnail for "0_ab". With no match the string itself is loaded, with https rewritten to
     * http. A null entryId throws here, unlike the sized overload.
     */
    public void getImageThumbByEntryId(String entryId, ImageLoader imageLoader) {
        if(entryId.length() > 15) {
            Pattern p = Pattern.compile("/entry_id/(.*?)/");
            Matcher m = p.matcher(entryId);
            boolean isThumb = false;
            while (m.find()) {
                if(m.group(1) != null) {
                    setImageUrl(Utils.getKalturaThumbnail(mContext, m.group(1), 0, 0), imageLoader);
                    isThumb = true;
                }
            }

            if(!isThumb) {
                setImageUrl(entryId.replace("https://", "http://"), imageLoader);
            }
        } else {
            setImageUrl(Utils.getKalturaThumbnail(mContext, entryId, 0, 0), imageLoader);
        }
        // The error image is set after setImageUrl, on every path.
        setErrorImageResId(R.drawable.empty_image);
    }

    public void getImageThumbByEntryId(String entryId, int width, int height) {
        getImageThumbByEntryId(entryId, width, height, CampusConfig.getInstance(mContext).getImageLoader());
    }

    /**
     * Parses like the unsized overload but passes width and height through, and loads an unmatched
     * URL without the https rewrite. A null id only sets the error image.
     */
    public void getImageThumbByEntryId(String entryId, int width, int height, ImageLoader imageLoader) {
        if(entryId != null) {
            if( entryId.length() > 15) {
                Pattern p = Pattern.compile("/entry_id/(.*?)/");
                Matcher m = p.matcher(entryId);
                boolean isThumb = false;
                while (m.find()) {
                    String id = m.group(1);
                    if(id != null) {
                        setImageUrl(Utils.getKalturaThumbnail(mContext, id, width, height), imageLoader);
                        isThumb = true;
                    }
                }

                if(!isThumb) {
                    setImageUrl(entryId, imageLoader);
                }
            } else {
                setImageUrl(Utils.getKalturaThumbnail(mContext, entryId, width, height), imageLoader);
            }
        }
        setErrorImageResId(R.drawable.empty_image);
    }

    /**
     * A null id, or a short id that is "0" or empty, shows the letter tile for posterNotLoaded.
     * Strings longer than 15 characters are loaded as given, with no entry_id parsing. Other ids
     * become sized thumbnail URLs, and every load goes through this view's own loader.
     */
    public void getImageThumbByEntryIdWithPosterName(String entryId, int width, int height, String posterNotLoaded) {
        mPoster = posterNotLoaded;
        if(entryId == null) {
            setDrawable(posterNotLoaded);
        } else if(entryId.length() > 15) {
            setImageUrl(entryId, getImageLoader());
        } else {
            // An empty string reaches this branch because its length of 0 is not above 15.
            if(entryId.equalsIgnoreCase("0") || entryId.length() == 0) {
                setDrawable(posterNotLoaded);
            } else {
                setImageUrl(Utils.getKalturaThumbnail(mContext, entryId, width, height), getImageLoader());
            }
        }
    }
    
    /**
     * Builds the URL without loading it. It returns the first match's thumbnail, whereas the view
     * methods keep the last match. It returns null for null input and the input unchanged when a
     * long string holds no match.
     */
    public static String getImageThumbUrlBy(Context context, String entryId, int width, int height) {
        if(entryId == null) {
            return null;
        }
        
        if( entryId.length() > 15) {
            Pattern p = Pattern.compile("/entry_id/(.*?)/");
            Matcher m = p.matcher(entryId);
            while (m.find()) {
                String id = m.group(1);
                if(id != null) {
                    return Utils.getKalturaThumbnail(context, id, width, height);
                }
            }
        } else {
            return Utils.getKalturaThumbnail(context, entryId, width, height);
        }
        
        return entryId;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(useSuper) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    /**
     * Null text leaves the current drawable and the layout flag untouched. For text that is
     * non-empty after trimming the letter is its first character, e.g. "  Biology" gives "B".
     */
    @SuppressWarnings("deprecation")
    void setDrawable(String defText) {
        if(defText == null) {
            return;
        }

        useSuper = false;

        // Getting if theming should use circular images
        boolean circleTransform = mContext.getResources().getBoolean(R.bool.profile_circular_images);

        // Getting the image title initial
        String defTextLetter = "";
        // Whitespace-only text leaves the letter empty, so the tile is built with "".
        if(!defText.trim().isEmpty()) {
            defTextLetter = defText.trim().substring(0, 1);
        }

        // A round tile needs both the view's circular flag and the resource flag; in every other
        // case the tile is a rectangle.
        if(circular && circleTransform) {
            setImageDrawable(TextDrawable.builder(mContext)
                    .buildRound(defTextLetter, ContextCompat.getColor(mContext, R.color.profile_picture_default_background)));
        } else {
            setImageDrawable(TextDrawable.builder(mContext)
                    .buildRect(defTextLetter, ContextCompat.getColor(mContext, R.color.profile_picture_default_background)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean circleTransform = mContext.getResources().getBoolean(R.bool.profile_circular_images);

        // The circle path copies the bitmap into a mutable ARGB_8888 bitmap on every draw, crops
        // it to the view width and draws it at 0,0. A null drawable, a null bitmap or a zero-sized
        // view draws nothing. Drawables that are not BitmapDrawable, such as the letter tile, are
        // drawn by the superclass uncropped.
        if(circular && circleTransform) {
            Drawable drawable = getDrawable();

            if (drawable == null) {
                return;
            }

            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }

            if (drawable instanceof BitmapDrawable) {
                Bitmap b = ((BitmapDrawable) drawable).getBitmap();

                if(b == null) {
                    return;
                }

                Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

                Bitmap roundBitmap = getCroppedBitmap(bitmap, getWidth());
                canvas.drawBitmap(roundBitmap, 0, 0, null);

            } else {
                super.onDraw(canvas);
            }
        } else if(rounded) {
            super.onDraw(roundedCanvas(canvas));
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Clips the given canvas in place to a rounded rectangle the size of the view, with a 12-pixel
     * corner radius, and returns that same canvas.
     */
    private Canvas roundedCanvas(Canvas canvas) {
        RectF rectF = new RectF(0, 0, getWidth(), getHeight());
        Path path = new Path();
        float radius = 12f;
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        return canvas;
    }

    /**
     * radius is the side of the square output, not a circle radius. The bitmap is scaled so its
     * shorter side equals radius; for example, 200x100 with radius 50 gives factor 2 and a 100x50
     * bitmap. Only its top-left radius-square region is drawn, so a wide image keeps its left
     * part.
     */
    public static Bitmap getCroppedBitmap(Bitmap bmp, int radius) {
        Bitmap sbmp;
        if(bmp.getWidth() != radius || bmp.getHeight() != radius) {
            float smallest = Math.min(bmp.getWidth(), bmp.getHeight());
            float factor = smallest / radius;
            sbmp = Bitmap.createScaledBitmap(bmp, (int)(bmp.getWidth() / factor), (int)(bmp.getHeight() / factor), false);
        } else {
            sbmp = bmp;
        }
        Bitmap output = Bitmap.createBitmap(radius, radius,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // The circle only acts as a mask: SRC_IN keeps bitmap pixels where the circle was painted,
        // so the colour itself never shows.
        final int color = Color.parseColor("#BAB399");
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, radius, radius);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // radius/2 is integer division; for radius 51 the centre is at 25.7 and the circle radius
        // is 25.1.
        canvas.drawCircle(radius/2+0.7f, radius/2+0.7f,
                radius/2+0.1f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sbmp, rect, rect, paint);
        return output;
    }

    /**
     * Created once per view and then reused.
     */
    private CustomImageLoader getImageLoader() {
        if(imageLoader == null) {
            imageLoader = new CustomImageLoader(CampusConfig.getInstance(mContext).getRequestQueue(),
                    new BitmapNetworkCache(), this, mPoster, CampusConfig.getInstance(mContext).getRootURL());
        }

        return imageLoader;
    }

    private void checkArguments(Context context, AttributeSet attrs) {
        // Read the circular and rounded attributes
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KalturaImage);
        circular = ta.getBoolean(R.styleable.KalturaImage_circular, false);
        rounded = ta.getBoolean(R.styleable.KalturaImage_rounded, false);

        // The TypedArray is returned to the system once both flags are read.
        ta.recycle();
    }
}

// Stand-in for Android-Image-Cropper's CropImageView (com.theartofdev.edmodo.cropper, not served by any
// registry): shows the image with a square frame the user drags, and writes the framed area (at first the
// centre square) to the output Uri as PNG (a ".png" path) or JPEG.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CropImageView extends FrameLayout {

    private static final Executor sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final ImageView mImageView;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mCropRect = new Rect();
    private Bitmap mBitmap;
    private OnCropImageCompleteListener mListener;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        mListener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        sExecutor.execute(() -> {
            Bitmap bitmap = null;
            try (InputStream in = resolver.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException | RuntimeException ignored) {
                // Nothing is shown; a later save reports the failure.
            }
            Bitmap decoded = bitmap;
            sMainHandler.post(() -> showBitmap(decoded));
        });
    }

    public void saveCroppedImageAsync(Uri outputUri) {
        ContentResolver resolver = getContext().getContentResolver();
        Bitmap source = mBitmap;
        Rect crop = new Rect(mCropRect);
        sExecutor.execute(() -> {
            Exception error = null;
            try (OutputStream out = resolver.openOutputStream(outputUri)) {
                if (source == null || out == null) {
                    throw new IOException("Nothing to crop or no output for " + outputUri);
                }
                Bitmap cropped = Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
                String path = String.valueOf(outputUri.getPath());
                // The output format follows the path's extension here, while the library's
                // one-argument saveCroppedImageAsync always writes JPEG at quality 90.
                boolean png = path.toLowerCase().endsWith(".png");
                if (!cropped.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out)) {
                    throw new IOException("Could not encode the cropped image");
                }
            } catch (Exception e) {
                error = e;
            }
            CropResult result = new CropResult(error);
            sMainHandler.post(() -> {
                if (mListener != null) {
                    mListener.onCropImageComplete(this, result);
                }
            });
        });
    }

    private void showBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mImageView.setImageBitmap(bitmap);
        if (bitmap != null) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            int left = (bitmap.getWidth() - side) / 2;
            int top = (bitmap.getHeight() - side) / 2;
            mCropRect.set(left, top, left + side, top + side);
        }
        invalidate();
    }

    /** View pixels per bitmap pixel, as FIT_CENTER shows it. */
    private float scale() {
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    /**
     * Dragging only moves the frame, which keeps the centre square's size and stays inside the
     * bitmap, while the library's crop window can also be resized from its edges and corners.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null || getWidth() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            int dx = Math.round((event.getX() - mLastX) / scale);
            int dy = Math.round((event.getY() - mLastY) / scale);
            dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
            dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
            mCropRect.offset(dx, dy);
            invalidate();
        }
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBitmap != null && getWidth() > 0) {
            float scale = scale();
            float offsetX = (getWidth() - mBitmap.getWidth() * scale) / 2;
            float offsetY = (getHeight() - mBitmap.getHeight() * scale) / 2;
            canvas.drawRect(offsetX + mCropRect.left * scale, offsetY + mCropRect.top * scale,
                    offsetX + mCropRect.right * scale, offsetY + mCropRect.bottom * scale, mFramePaint);
        }
    }

    public interface OnCropImageCompleteListener {

        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * Only isSuccessful is offered in this stub, while the library's CropResult also exposes the
     * error and the saved Uri.
     */
    public static class CropResult {

        private final Exception mError;

        CropResult(Exception error) {
            mError = error;
        }

        public boolean isSuccessful() {
            return mError == null;
        }
    }
}

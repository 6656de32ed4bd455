/*
 * Full-screen viewer for one image attachment, with tap to close, drag, and pinch zoom. onCreate
 * takes the ids, the declared size and any cached bytes from saved state or the launch intent.
 * onResume shows the cached bytes at once, then one second later asks the ImageLoader for a copy
 * whose longer side is at most 1024 px. onImageLoaded re-encodes that result into attachmentData
 * so that a recreated activity can show it again. Each touch event changes the translation or
 * scale of the ImageView, then ends in clampTranslation.
 */
package com.welvilio.signl4.ui.alerts.details;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.utils.images.ImageLoader;

import java.io.ByteArrayOutputStream;

public class ImageViewerActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * Upper limit for pinch zoom; the lower limit is minScale.
     */
    private static final float MAX_SCALE = 20f;
    private static final int MAX_WIDTH_HEIGHT = 1024;
    private View containerView;
    private float screenWidth;
    private float screenHeight;
    private String alertId;
    private String attachmentId;
    private int attachmentWidth;
    private int attachmentHeight;
    private byte[] attachmentData;

    private int touchMode = 0; // 0 = nothing, 1 = touch, 2 = move, 3 = pinch

    private ImageView imageView;

    /**
     * Scale at which the whole image fits the screen. It is recomputed whenever a bitmap is shown,
     * and pinch zoom never goes below it.
     */
    private float minScale = 1f;
    /**
     * Values captured when a gesture starts: the scale, the finger spacing, the translation and
     * the raw touch point.
     */
    private float startScale = 1f;
    private float startPinchDistance = 0;
    private PointF startTranslation = new PointF();
    private PointF touchDownPoint = new PointF();

    /**
     * Set to true in both onCreate branches; onResume asks the loader for the image only when it
     * is true.
     */
    private boolean fromIntent = false;

    ImageLoader imageLoader;

    @Override
    protected void registerReceivers() {
    }

    private void clampToView() {
        clampTranslation(imageView.getWidth(), imageView.getHeight());
    }

    /**
     * Treats scaling as happening about the view's center, which is the default pivot. At scale s,
     * an image w wide overhangs its unscaled bounds by (s*w - w)/2 on each side. If the scaled
     * width fits the screen, the image is centered. Otherwise a gap on the left pins the left edge
     * to 0, and a gap on the right pins the right edge to the screen's edge. The vertical pass
     * does the same with the height.
     */
    private void clampTranslation(int imageWidth, int imageHeight) {
        float scale = imageView.getScaleX();
        float scaledImageWidth = (imageWidth * scale);
        float scaledImageHeightHalf = ((imageWidth * scale) - imageWidth) / 2;
        float scaledImageWidthHalf = ((imageWidth * scale) + imageWidth) / 2;
        float translationX = imageView.getTranslationX();
        if (scaledImageWidth <= screenWidth) {
            imageView.setTranslationX((screenWidth - imageWidth) / 2);
        } else if (translationX - scaledImageHeightHalf > 0) {
            imageView.setTranslationX(scaledImageHeightHalf);
        } else if (translationX + scaledImageWidthHalf < screenWidth) {
            imageView.setTranslationX(screenWidth - scaledImageWidthHalf);
        }
        float scaledImageHeight = (imageHeight * scale);
        float scaledImageHeightHalfV = ((imageHeight * scale) - imageHeight) / 2;
        float scaledImageHeightBottomHalfV = ((imageHeight * scale) + imageHeight) / 2;
        float translationY = imageView.getTranslationY();
        if (scaledImageHeight <= screenHeight) {
            imageView.setTranslationY((screenHeight - imageHeight) / 2);
        } else if (translationY - scaledImageHeightHalfV > 0) {
            imageView.setTranslationY(scaledImageHeightHalfV);
        } else if (translationY + scaledImageHeightBottomHalfV < screenHeight) {
            imageView.setTranslationY(screenHeight - scaledImageHeightBottomHalfV);
        }
    }

    /**
     * Straight-line distance between the first two pointers, so the event must carry at least two.
     */
    private float pinchDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }


    /**
     * Ignores results for any other attachment id, and drawables that are not bitmaps.
     */
    private void onImageLoaded(String requestId, Drawable drawable) {
        if (requestId.equals(attachmentId) && drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) {
                return;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Re-encodes the bitmap as WEBP at quality 100, so onSaveInstanceState can keep it and
            // onResume can show it again.
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, stream);
            attachmentData = stream.toByteArray();
            // Example: a 1080x1920 screen and a 1024x768 bitmap give min(1.055, 2.5) = 1.055, so
            // the width decides the fit.
            minScale = Math.min(screenWidth / bitmap.getWidth(), screenHeight / bitmap.getHeight());
            imageView.setScaleX(minScale);
            imageView.setScaleY(minScale);
            clampTranslation(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    private void loadImage() {
        int width = attachmentWidth;
        int height = attachmentHeight;

        // Shrinks the longer side to 1024 and keeps the aspect ratio: 4000x3000 gives a scale of
        // 0.256 and a 1024x768 request. Sizes of 1024 or less pass through unchanged.
        if (width > MAX_WIDTH_HEIGHT || height > MAX_WIDTH_HEIGHT) {
            float scale = 1 / (Math.max(width, height) / (float) MAX_WIDTH_HEIGHT);
            width = (int) (width * scale);
            height = (int) (height * scale);
        }
        if (alertId != null && attachmentId != null && imageView != null) {
            imageLoader.loadImageSized(alertId, attachmentId, imageView, width, height, this::onImageLoaded);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before any code here uses imageLoader.
        getActivityComponent().inject(this);

        setContentView(R.layout.overlay_image_viewer);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        imageView = findViewById(R.id.overlay_image_viewer_image);

        Intent intent = getIntent();
        // After recreation the cached bytes and the ids return, so the image is requested again.
        if (savedInstanceState != null) {
            fromIntent = true;
            alertId = savedInstanceState.getString("EXTRA_STRING_ALERT_ID");
            attachmentId = savedInstanceState.getString("EXTRA_STRING_ATTACHMENT_ID");
            attachmentWidth = savedInstanceState.getInt("EXTRA_INT_ATTACHMENT_WIDTH", 0);
            attachmentHeight = savedInstanceState.getInt("EXTRA_INT_ATTACHMENT_HEIGHT", 0);
            attachmentData = savedInstanceState.getByteArray("EXTRA_BYTES_ATTACHMENT_DATA");
        } else if (intent != null) {
            fromIntent = true;
            alertId = intent.getStringExtra("EXTRA_STRING_ALERT_ID");
            attachmentId = intent.getStringExtra("EXTRA_STRING_ATTACHMENT_ID");
            attachmentWidth = intent.getIntExtra("EXTRA_INT_ATTACHMENT_WIDTH", 0);
            attachmentHeight = intent.getIntExtra("EXTRA_INT_ATTACHMENT_HEIGHT", 0);
            // Runs before any bitmap exists, so it places the view using the declared attachment
            // size.
            clampTranslation(attachmentWidth, attachmentHeight);
            attachmentData = intent.getByteArrayExtra("EXTRA_BYTES_ATTACHMENT_DATA");
        }

        containerView = findViewById(R.id.overlay_image_viewer_container);
        containerView.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached bytes, whether from the intent, saved state or an earlier load, are shown at once
        // at the fit scale, before the loader answers.
        if (attachmentData != null && attachmentData.length > 0) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(attachmentData, 0, attachmentData.length);
            imageView.setImageBitmap(bitmap);
            minScale = Math.min(screenWidth / bitmap.getWidth(), screenHeight / bitmap.getHeight());
            imageView.setScaleX(minScale);
            imageView.setScaleY(minScale);
            clampTranslation(bitmap.getWidth(), bitmap.getHeight());
        }
        if (fromIntent) {
            // Posted one second later on the view's queue, after the cached image is shown. It
            // runs on every resume while fromIntent is true.
            imageView.postDelayed(this::loadImage, 1000L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreate reads back. The bytes come from the intent, saved state
        // or the last onImageLoaded.
        outState.putByteArray("EXTRA_BYTES_ATTACHMENT_DATA", attachmentData);
        outState.putString("EXTRA_STRING_ALERT_ID", alertId);
        outState.putString("EXTRA_STRING_ATTACHMENT_ID", attachmentId);
        outState.putInt("EXTRA_INT_ATTACHMENT_WIDTH", attachmentWidth);
        outState.putInt("EXTRA_INT_ATTACHMENT_HEIGHT", attachmentHeight);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // ACTION_MASK strips the pointer index, so down and up events from the second finger still
        // match their cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startTranslation.set(imageView.getTranslationX(), imageView.getTranslationY());
                touchDownPoint.set(event.getRawX(), event.getRawY());
                startScale = imageView.getScaleX();
                // Mode 1 stays a possible tap until the finger moves more than 5 px.
                touchMode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                float translateX = event.getRawX() - touchDownPoint.x;
                float translateY = event.getRawY() - touchDownPoint.y;
                // Uses raw screen coordinates, so moving the view itself does not shift the
                // measured offset.
                if (touchMode == 1 && (Math.abs(translateX) > 5 || Math.abs(translateY) > 5)) {
                    touchMode = 2;
                }
                if (touchMode == 2) {
                    float newX = startTranslation.x + translateX;
                    float newY = startTranslation.y + translateY;
                    imageView.setTranslationX(newX);
                    imageView.setTranslationY(newY);
                } else if (touchMode == 3) {
                    float distance = pinchDistance(event);
                    // Example: at start scale 1, spacing that grows from 200 to 300 px gives a
                    // scale of 1.5. The result is then held between minScale and MAX_SCALE.
                    float scale = startScale * (distance / startPinchDistance);
                    if (scale > MAX_SCALE) {
                        scale = MAX_SCALE;
                    } else if (scale < minScale) {
                        scale = minScale;
                    }

                    imageView.setScaleX(scale);
                    imageView.setScaleY(scale);
                }
                break;
            case MotionEvent.ACTION_UP:
                // If the mode is still 1, no drag or pinch happened, so the touch counts as a
                // click and closes the viewer.
                if (touchMode == 1) {
                    view.performClick();
                    finish();
                }
                touchMode = 0;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from the current scale and finger spacing.
                startPinchDistance = pinchDistance(event);
                startScale = imageView.getScaleX();
                touchMode = 3;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one finger ends the gesture; the remaining finger does nothing until a
                // new first-finger down event.
                touchMode = 0;
                break;
        }

        // Runs after every event, so drag and zoom never leave the image outside the clamp rules.
        clampToView();

        // Consuming every event keeps the move and up events of the gesture coming to this
        // listener.
        return true;
    }
}

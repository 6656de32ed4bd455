/*
 * Draws a circular badge: a stroked ring with an optional solid fill, an image or letter child
 * centered inside it, and an optional glow dot over the lower-right edge. onMeasure forces a
 * square size, onSizeChanged turns the padded square into circleBounds, and onLayout centers the
 * children in it by gravity. onDraw paints ring and fill, then dispatchDraw paints the children
 * and the glow on top. Every image change passes through applyImageState, which toggles the
 * letter, records whether the image fills the circle, re-applies any stored tint and asks for a
 * new layout.
 */
package com.welvilio.signl4.ui.controls;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.welvilio.signl4.R;

public class CircleView extends FrameLayout {

    private Paint strokePaint;
    private Paint fillPaint;
    private Paint glowPaint;
    private float imageScale;
    /**
     * Placeholder until init replaces it with the circle_stroke dimension in pixels; it is both
     * the ring thickness and the inset for the fill and the children.
     */
    private float strokeWidth = 6;
    /**
     * When false, onMeasure shrinks the image child by imageScale of the circle; when true the
     * image only gives up the stroke width.
     */
    private boolean fillsCircle = false;
    private boolean glowEnabled = false;

    /**
     * -1 means no image resource; it is read from XML and applied in onFinishInflate.
     */
    private int imageResId = -1;
    /**
     * The two states cover enabled and not enabled, so the tint list built in setImageColor
     * applies to every view state.
     */
    private int[][] tintStates = new int[][]{
            new int[]{android.R.attr.state_enabled},
            new int[]{-android.R.attr.state_enabled}
    };
    private int[] tintColors = new int[2];

    @Deprecated
    private TextView letterView;
    private ImageView imageView;


    /**
     * Five colors paired one-to-one with gradientStops; RadialGradient needs both arrays to have
     * the same length.
     */
    private int[] glowColors;
    private static final double sinQuarterPi = Math.sin(Math.PI / 4);
    /**
     * The first color pair fills to 0.5, the second pair forms a thin ring from 0.51 to 0.58, and
     * the last color is reached at the gradient's edge.
     */
    private static final float[] gradientStops = new float[]{0.0f, 0.5f, 0.51f, 0.58f, 1.0f};

    /**
     * Null means no tint; kept so applyImageState can re-tint each new image.
     */
    private Integer imageColor;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Tries to display either image or letter, depending on if that is present or not.
     */
    private void applyImageState(boolean user, boolean filled) {
        // A present image hides the letter; with no image the letter shows instead.
        letterView.setVisibility(user ? View.GONE : View.VISIBLE);
        fillsCircle = filled;
        if (imageColor != null) {
            setImageColor(imageColor);
        }
        // Needed because onMeasure sizes the image child from fillsCircle.
        requestLayout();
    }

    private void init(AttributeSet attrs) {
        Context context = getContext();

        // Adds the letter and image children to this view; their references are looked up only in
        // onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.control_circle_view, this);

        Resources resources = context.getResources();

        strokeWidth = resources.getDimensionPixelSize(R.dimen.circle_stroke);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);

        glowPaint = new Paint();
        glowColors = new int[]{
                Color.WHITE,
                Color.WHITE,
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(), R.color.blue),
                ContextCompat.getColor(getContext(), R.color.blueTransparent)
        };
        // FrameLayout skips onDraw by default; without this the ring and fill would never be
        // painted.
        setWillNotDraw(false);

        // Runs after the paints exist because it writes their colors.
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // The indexes below are positions within R.styleable.CircleView and must follow that
        // array's order.
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.CircleView, 0, 0);
        try {
            int strokeColor = typedArray.getColor(2, -6052957);
            strokePaint.setColor(strokeColor);

            int fillColor = typedArray.getColor(3, Color.TRANSPARENT);
            fillPaint.setColor(fillColor);

            imageColor = typedArray.getColor(8, 1);
            if (imageColor == 1) {
                imageColor = null; // 1 marks that no image color was set
            }

            // A missing attribute gives the image two thirds of the circle size.
            imageScale = (float) typedArray.getFloat(12, (float) (2.0 / 3.0));

            // Only stored here; the image itself is set in onFinishInflate, which the framework
            // calls after the constructor when this view comes from XML.
            imageResId = typedArray.getResourceId(9, -1);


        } catch (Exception e) {
            // If reading fails, only the stroke color falls back to white; values not yet read
            // keep their defaults.
            strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        } finally {
            typedArray.recycle();
        }
    }

    public void applyBitmap(Bitmap bitmap, boolean noFill, boolean isUser) {
        // Clearing the stored color stops applyImageState from tinting the bitmap; below API 23
        // the old color filter is removed by applyDrawable instead.
        imageColor = null;
        if (Build.VERSION.SDK_INT >= 23) {
            imageView.setImageTintList(null);
        }

        RoundedBitmapDrawable image = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        // User bitmaps get a round crop; other bitmaps keep their shape.
        image.setCircular(isUser);

        applyDrawable(image, noFill);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the glow sits on top of the image.
        super.dispatchDraw(canvas);
        if (glowEnabled) {
            float width = circleBounds.width();
            float radius = width / 2 - strokeWidth;
            float r = radius / 4;
            // Both coordinates are equal, so the dot lies on the diagonal. Example: width 120 and
            // strokeWidth 6 give radius 54, r 13.5 and center 120 - (54 * 0.2929 + 6) ≈ 98.2,
            // which equals 60 + 54 * sin(π/4), the lower-right 45° point of the inner circle,
            // measured from the canvas origin.
            float center = width - (float) (radius * (1 - sinQuarterPi) + strokeWidth);
            // Rebuilt on every draw, so new glowColors show up after the next invalidate.
            RadialGradient shader = new RadialGradient(center, center, r, glowColors, gradientStops, Shader.TileMode.MIRROR);
            glowPaint.setShader(shader);
            canvas.drawCircle(center, center, r, glowPaint);
        }
    }

    public void applyDrawable(Drawable drawable, boolean noFill) {
        // Drops a color filter left by setImageColor below API 23.
        imageView.clearColorFilter();
        imageView.setImageDrawable(drawable);
        // A null drawable counts as no image and brings the letter back.
        applyImageState(drawable != null, !noFill);
    }


    public void setImageResourceWithScale(int imageResId, float imageScale) {
        // Zero or negative scales fall back to two thirds.
        this.imageScale = imageScale > 0 ? imageScale : (float) (2.0 / 3.0);
        setImageRessource(imageResId);
    }

    public void setGlow(boolean enabled, @ColorRes int color) {
        applyGlowTheme(enabled, color, false);
    }

    public int getInnerCircleWidth() {
        // Width of the image child from the last onLayout; 0 before the first layout.
        return imageBounds != null ? imageBounds.width() : this.getWidth();
    }

    public void applyGlowColors(boolean enabled, @ColorRes int color, @ColorRes int endColorRes) {
        // A color of 0 keeps the current glowColors and only switches the glow on or off, which is
        // how setPunchStatus calls it.
        if (color != 0) {
            int c = ContextCompat.getColor(getContext(), color);
            int e = ContextCompat.getColor(getContext(), endColorRes);
            // The end color fills the center, the main color forms the ring, and the same color
            // with alpha 0 sits at the edge; for opaque red 0xFFFF0000 the last entry is
            // 0x00FF0000.
            glowColors = new int[]{e, e, c, c, Color.argb(0, Color.red(c), Color.green(c), Color.blue(c))};
        }
        glowEnabled = enabled;
        invalidate();
    }

    public void applyGlowTheme(boolean enabled, @ColorRes int color, boolean darkTheme) {
        // The glow's center color is dark grey in a dark theme and white otherwise.
        applyGlowColors(enabled, color, darkTheme ? R.color.darkGrey : R.color.white);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float halfWidth = circleBounds.width() / 2f;

        // A stroke is centered on its path, so radius halfWidth - strokeWidth / 2 puts the ring's
        // outer edge on halfWidth. Example: width 100 and stroke 6 give radius 47, a ring spanning
        // 44 to 50.
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), halfWidth - strokeWidth / 2, strokePaint);
        // The fill stops at the ring's inner edge, radius 44 in the same example.
        canvas.drawCircle(circleBounds.centerX(), circleBounds.centerY(), halfWidth - strokeWidth, fillPaint);
        super.onDraw(canvas);
    }

    /**
     * Empty until onSizeChanged; drawing or laying out before that uses a zero-size circle at the
     * origin.
     */
    private Rect circleBounds = new Rect();
    /**
     * Reused by onLayout as the output rectangle of Gravity.apply for the image child.
     */
    private Rect imageBounds = new Rect();
    private Rect letterBounds = new Rect();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children already exist because init inflated them in the constructor; methods that
        // touch letterView or imageView must not run before this point.
        letterView = findViewById(R.id.circle_view_letter);
        imageView = findViewById(R.id.circle_view_image);

        // Applies the resource from the XML attribute, or clears the image and shows the letter
        // for -1.
        setImageRessource(imageResId);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) child.getLayoutParams();

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                // The image and the letter are each placed by their layout gravity inside
                // circleBounds rather than inside l, t, r, b, so padding is honored through
                // circleBounds.
                if (child.getId() == R.id.circle_view_image) {
                    imageBounds.left = imageBounds.top = 0;
                    imageBounds.right = width;
                    imageBounds.bottom = height;

                    // Gravity.apply writes the positioned rectangle back into imageBounds, which
                    // getInnerCircleWidth later reads.
                    Gravity.apply(lp.gravity, width, height, circleBounds, imageBounds);
                    child.layout(imageBounds.left, imageBounds.top, imageBounds.right, imageBounds.bottom);
                } else {
                    letterBounds.left = letterBounds.top = 0;
                    letterBounds.right = width;
                    letterBounds.bottom = height;

                    Gravity.apply(lp.gravity, width, height, circleBounds, letterBounds);
                    child.layout(letterBounds.left, letterBounds.top, letterBounds.right, letterBounds.bottom);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the spec size unless padding plus the suggested minimum is larger.
        int minSize = Math.max(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(),
                MeasureSpec.getSize(widthMeasureSpec));

        int minHeight = minSize + getPaddingBottom() + getPaddingTop();
        int maxSize = Math.min(MeasureSpec.getSize(heightMeasureSpec), minHeight);

        // An UNSPECIFIED height uses minHeight, since its spec size sets no limit.
        int desiredSize = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? minHeight : maxSize;

        // Example: width spec 200, padding 10 on every side, no minimum: minSize 200 and minHeight
        // 220; a height of AT_MOST 300 gives maxSize 220, so size is 200. With a height of EXACTLY
        // 150, maxSize and size are both 150.
        int size = Math.min(minSize, desiredSize);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // The image child, unless it fills the circle, marks size * imageScale pixels as
                // already used, leaving it less room; other children and a filling image mark only
                // strokeWidth. Example: size 120 and scale 2/3 mark 80 pixels.
                boolean image = child.getId() == R.id.circle_view_image && !fillsCircle;
                // For the image child the width spec also stands in as its height spec.
                measureChildWithMargins(child, widthMeasureSpec, (int) (image ? (size * imageScale) : strokeWidth),
                        child.getId() == R.id.circle_view_image ? widthMeasureSpec : heightMeasureSpec, (int) (image ? (size * imageScale) : strokeWidth));
            }
        }

        // Always square; onSizeChanged then fits the circle inside the padding.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Example: w 200, h 150 and padding 10 on every side give size min(180, 130) = 130 and
        // circleBounds (10, 10, 140, 140).
        int size = Math.min(w - (getPaddingLeft() + getPaddingRight()), h - (getPaddingTop() + getPaddingBottom()));
        circleBounds = new Rect(0, 0, size, size);
        circleBounds.offsetTo(getPaddingLeft(), getPaddingTop());
    }

    @Override
    public boolean performClick() {
        if (isEnabled() && isClickable()) {
            // Haptic feedback is only given when the view is enabled and clickable;
            // super.performClick runs either way.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        return super.performClick();
    }

    public void setCircleColor(int color) {
        // The ring and the letter share one color.
        strokePaint.setColor(color);
        letterView.setTextColor(color);
        invalidate();
    }

    public void setCircleColorRes(int colorRes) {
        this.setCircleColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Takes a color resource id, not a color value.
     */
    public void setFillColor(int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        fillPaint.setColor(color);

        invalidate();
    }

    @Deprecated
    public void setLetter(String letter) {
        if (letterView != null)
            letterView.setText(letter);
    }

    public void setImageBitmap(Bitmap image) {
        applyBitmap(image,false,true);
    }


    public void setImageColor(int color) {
        // Stored so applyImageState can re-apply it after the image changes.
        imageColor = color;

        if (Build.VERSION.SDK_INT >= 23) {
            // Enabled and disabled get the same color, so the tint does not change when the view
            // is disabled.
            tintColors[0] = color;
            tintColors[1] = color;
            ColorStateList colorList = new ColorStateList(tintStates, tintColors);

            imageView.setImageTintList(colorList);
        } else {
            // Below API 23 a color filter stands in for the tint list.
            imageView.setColorFilter(color);
        }

        imageView.invalidate();
        invalidate();
    }

    public void setImageColorRes(int colorRes) {
        this.setImageColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setImageRessource(int res) {
        // -1 clears the image, so applyImageState then shows the letter.
        if (res != -1) {
            imageView.setImageResource(res);
        } else {
            imageView.setImageBitmap(null);
        }

        // Always passes false, so resource images are scaled by imageScale instead of filling the
        // circle.
        applyImageState(res != -1, false);
    }


    public void setInfoAlpha(float alpha) {
        letterView.setAlpha(alpha);
        imageView.setAlpha(alpha);
    }

    public void setPunchStatus(boolean enable) {
        // Color 0 keeps the existing glow colors and only toggles the glow.
        setGlow(enable, 0);
    }
}

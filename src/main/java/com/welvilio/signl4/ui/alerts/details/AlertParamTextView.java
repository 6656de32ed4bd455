package com.welvilio.signl4.ui.alerts.details;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.welvilio.signl4.R;

/**
 * Text view that shrinks its font, down to the medium text size, until the text's single-line
 * width fits the available width.
 */
public class AlertParamTextView extends AppCompatTextView {

    private Paint measurePaint;
    private float fitPrecision;
    private float originalTextSize, lowerTextSize, upperTextSize;

    public boolean isTextTruncated = false;

    public AlertParamTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        measurePaint = new Paint();
        measurePaint.set(getPaint());
        originalTextSize = getTextSize();
        upperTextSize = getTextSize();
        lowerTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_M);
        fitPrecision = 0.5f;
    }

    /**
     * Re size the font so the specified text fits in the text box
     * assuming the text box is the specified width.
     */
    private void fitTextToWidth(@NonNull String text, int textViewWidth) {
        // Nothing is fitted for zero width or empty text, or when padding leaves 2 px or less.
        if (textViewWidth <= 0 || text.isEmpty())
            return;

        int availableWidth = textViewWidth - getPaddingLeft() - getPaddingRight();
        if (availableWidth <= 2) {
            return;
        }

        // Get the original view text size and attempt to use that first
        measurePaint.set(getPaint());
        measurePaint.setTextSize(originalTextSize);

        isTextTruncated = false;
        float textWidth = measurePaint.measureText(text);
        if (textWidth <= availableWidth) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            return;
        }

        // Set up the particulars for calculating the new sized text
        float testTextWidth = 0, newTextSize;
        upperTextSize = originalTextSize;
        lowerTextSize = getResources().getDimensionPixelSize(R.dimen.textsize_M);

        // Binary search on the text size between lowerTextSize and upperTextSize until they are
        // within 0.5 px. For example, 40 and 24 try 32, then 28 or 36, and so on. lowerTextSize
        // ends as the largest size tried that fits, or the lower bound.
        while ((upperTextSize - lowerTextSize) > fitPrecision) {
            newTextSize = (upperTextSize + lowerTextSize) / 2;
            measurePaint.setTextSize(newTextSize);
            testTextWidth = measurePaint.measureText(text);
            if (testTextWidth >= availableWidth) {
                upperTextSize = newTextSize; // too big
            }
            else {
                lowerTextSize = newTextSize; // too small
            }
        }

        // Our search narrowed, but the text may still not fit,
        // so mark it as truncated.
        if (testTextWidth > availableWidth) {
            isTextTruncated = true;
        }

        setTextSize(TypedValue.COMPLEX_UNIT_PX, lowerTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured again after fitting so the height follows the new text size; the width is then
        // set to the spec size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        fitTextToWidth(getText().toString(), width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            fitTextToWidth(getText().toString(), w);
        }
    }

    /**
     * When the text changes, set the re-sized text.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        fitTextToWidth(text.toString(), getWidth());
    }

    /**
     * Sets the text and re-fits its size to the current width.
     */
    public void setFittedText(String text) {
        super.setText(text);
        fitTextToWidth(text, getWidth());
        requestLayout();
    }
}

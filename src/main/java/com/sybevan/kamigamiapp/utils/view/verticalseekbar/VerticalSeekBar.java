package com.sybevan.kamigamiapp.utils.view.verticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar laid out, drawn and touched vertically, with its minimum at the bottom. It is the
 * throttle bar of the landscape game layouts.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The bar is measured and sized as a horizontal one with width and height swapped, then drawn
     * rotated.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The superclass lays out its track and thumb as a horizontal bar, so width and height are
        // passed swapped.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees puts the bar's start at the bottom; the translation by the
        // height brings the rotated drawing back into view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Also moves the thumb, which the horizontal bar would otherwise place for its own size.
     */
    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-runs the size pass at the current size so the thumb moves to the new progress; the
        // old size is given as 0.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    /**
     * Progress follows the finger from the bottom (0) to the top (max). The horizontal start and
     * end paddings lie at the bottom and top once rotated.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // This is the track length along the view's height. For example, height 220 with
                // paddings of 10 gives 200, and a touch at y 110 lies 100 from the bottom, so max
                // 100 gives progress 50.
                int available = getHeight() - getPaddingLeft() - getPaddingRight();
                float fromBottom = getHeight() - getPaddingLeft() - event.getY();
                // A view too short for its paddings leaves progress unchanged.
                if (available > 0) {
                    // Touches beyond the track give values outside 0..max, which
                    // SeekBar.setProgress clamps.
                    setProgress(Math.round(getMax() * fromBottom / available));
                }
                break;
            default:
                break;
        }
        // Every action is consumed, so the whole gesture stays with this view.
        return true;
    }
}

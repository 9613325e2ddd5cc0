// Stand-in for sliding-intro-screen's com.matthewtamlin.sliding_intro_screen_library.SelectionIndicator:
// a row of dots, one per item, with the active item's dot highlighted.
package com.matthewtamlin.sliding_intro_screen_library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a horizontally centred row of dots, one per item, with the active item's dot darker; the
 * measured width grows by 16 dp per item, so at density 2 three items measure 96 px plus padding.
 */
public class SelectionIndicator extends View {
    private static final int ACTIVE_COLOR = 0xFF444444;
    private static final int INACTIVE_COLOR = 0xFFBBBBBB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius;
    private final float dotSpacing;
    private int numberOfItems;
    private int activeItem;

    public SelectionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotRadius = 4 * density;
        dotSpacing = 16 * density;
    }

    public void setNumberOfItems(int numberOfItems) {
        this.numberOfItems = numberOfItems;
        requestLayout();
        invalidate();
    }

    /** The dots are redrawn at once; {@code animate} is not used. */
    public void setActiveItem(int index, boolean animate) {
        activeItem = index;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(numberOfItems * dotSpacing) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSpacing) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float startX = (getWidth() - numberOfItems * dotSpacing) / 2f + dotSpacing / 2f;
        float centreY = getHeight() / 2f;
        for (int i = 0; i < numberOfItems; i++) {
            paint.setColor(i == activeItem ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawCircle(startX + i * dotSpacing, centreY, dotRadius, paint);
        }
    }
}

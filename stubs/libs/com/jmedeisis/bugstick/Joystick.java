// Stand-in for bugstick's com.jmedeisis.bugstick.Joystick: a FrameLayout whose single child is the
// handle the user drags; the drag is reported to a JoystickListener.
package com.jmedeisis.bugstick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class Joystick extends FrameLayout {
    private JoystickListener listener;
    private float downX;
    private float downY;

    public Joystick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJoystickListener(JoystickListener listener) {
        this.listener = listener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("Joystick can host only one direct child");
        }
        super.addView(child, index, params);
    }

    /** Touches on the handle (a Button) come here too. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A surrounding pager or scroll view must not take the drag over.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Screen y grows downwards; up is measured upwards so that up is +90 degrees.
                drag(event.getX() - downX, downY - event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveHandle(0, 0);
                if (listener != null) {
                    listener.onUp();
                }
                return true;
        }
        return false;
    }

    private void drag(float dx, float up) {
        float radius = getRadius();
        float offset = (float) Math.min(Math.hypot(dx, up) / radius, 1.0);
        double radians = Math.atan2(up, dx);
        moveHandle((float) (Math.cos(radians) * offset * radius), (float) (-Math.sin(radians) * offset * radius));
        if (listener != null) {
            listener.onDrag((float) Math.toDegrees(radians), offset);
        }
    }

    /** How far the handle's centre may move from the joystick's centre. */
    private float getRadius() {
        View handle = getChildAt(0);
        int handleSize = handle == null ? 0 : Math.max(handle.getWidth(), handle.getHeight());
        return Math.max((Math.min(getWidth(), getHeight()) - handleSize) / 2f, 1f);
    }

    private void moveHandle(float x, float y) {
        View handle = getChildAt(0);
        if (handle != null) {
            handle.setTranslationX(x);
            handle.setTranslationY(y);
        }
    }
}

/*
 * Stand-in for the ripple-effect library that lollipin's keyboard uses (not served here):
 * a layout that tells its listener, rv_rippleDuration ms after a touch is lifted, that the ripple ended.
 */
package com.andexert.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private final int duration;
    private RippleAnimationListener listener;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        duration = a.getInt(R.styleable.RippleView_rv_rippleDuration, 200);
        a.recycle();
    }

    public void setRippleAnimationListener(RippleAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onRippleAnimationEnd();
                }
            }, duration);
        }
        return true;
    }
}

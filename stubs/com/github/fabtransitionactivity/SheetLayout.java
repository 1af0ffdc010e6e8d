/*
 * Stand-in for the fab-transition library's SheetLayout (not served here): a sheet that takes the
 * fab's place when it expands and tells its listener when the expansion has ended.
 */
package com.github.fabtransitionactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SheetLayout extends FrameLayout {

    public interface OnFabAnimationEndListener {
        void onFabAnimationEnd();
    }

    private View fab;
    private int fabVisibility = View.VISIBLE;
    private boolean expanded;
    private OnFabAnimationEndListener listener;

    public SheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.INVISIBLE);
    }

    public void setFab(View fab) {
        this.fab = fab;
    }

    public void setFabAnimationEndListener(OnFabAnimationEndListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        setBackgroundColor(color);
    }

    public boolean isFabExpanded() {
        return expanded;
    }

    /** Shows the sheet in the fab's place; the listener hears of it once the expansion ends. */
    public void expandFab() {
        if (!expanded && fab != null) {
            fabVisibility = fab.getVisibility();
            fab.setVisibility(View.INVISIBLE);
        }
        expanded = true;
        setVisibility(View.VISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFabAnimationEnd();
                }
            }
        });
    }

    /** Takes the sheet back and gives the fab its place again. */
    public void contractFab() {
        if (expanded && fab != null) {
            fab.setVisibility(fabVisibility);
        }
        expanded = false;
        setVisibility(View.INVISIBLE);
    }

    /** Hides the sheet at once, leaving the fab as it is. */
    public void hide() {
        expanded = false;
        setVisibility(View.INVISIBLE);
    }
}

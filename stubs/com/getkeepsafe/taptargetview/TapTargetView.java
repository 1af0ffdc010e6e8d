/*
 * Stand-in for the TapTargetView library's TapTargetView (not served here): a tutorial step shown
 * as a layer over the whole window with the target's title and description. A tap on the layer
 * is a tap on the target: it calls the listener's onTargetClick, which by default dismisses the
 * layer.
 */
package com.getkeepsafe.taptargetview;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TapTargetView extends FrameLayout {

    public static class Listener {
        public void onTargetClick(TapTargetView view) {
            view.dismiss(true);
        }
    }

    private final ViewGroup parent;

    private TapTargetView(Activity activity, TapTarget target, final Listener listener) {
        super(activity);
        parent = (ViewGroup) activity.getWindow().getDecorView();
        setBackgroundColor(Color.argb(160, 0, 0, 0));

        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(ContextCompat.getColor(activity, target.outerCircleColor));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        box.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(target.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        box.addView(title);

        TextView description = new TextView(activity);
        description.setText(target.description);
        description.setTextColor(ContextCompat.getColor(activity, target.descriptionTextColor));
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        box.addView(description);

        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Any tap on the layer counts as a tap on the target in this stub, whereas the library
        // calls onTargetClick only for taps inside the target circle.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTargetClick(TapTargetView.this);
            }
        });
    }

    public static TapTargetView showFor(Activity activity, TapTarget target, Listener listener) {
        TapTargetView view = new TapTargetView(activity, target, listener);
        view.parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * This stub ignores tappedTarget and removes the layer at once, without the closing animation
     * the library plays.
     */
    public void dismiss(boolean tappedTarget) {
        parent.removeView(this);
    }
}

/*
 * Stand-in for the material colour picker dialog (not served here): a dialog with a red, a green
 * and a blue slider over a preview of the colour, and an OK button (id okColorButton) that closes it.
 */
package com.pes.androidmaterialcolorpickerdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPicker extends Dialog {

    private final View preview;
    private final SeekBar red;
    private final SeekBar green;
    private final SeekBar blue;

    public ColorPicker(Activity activity, int red, int green, int blue) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        preview = new View(activity);
        layout.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 160));
        this.red = slider(layout, "Red", red);
        this.green = slider(layout, "Green", green);
        this.blue = slider(layout, "Blue", blue);
        Button ok = new Button(activity);
        ok.setId(R.id.okColorButton);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
        preview.setBackgroundColor(getColor());
    }

    private SeekBar slider(LinearLayout layout, String name, int value) {
        TextView label = new TextView(getContext());
        label.setText(name);
        layout.addView(label);
        SeekBar bar = new SeekBar(getContext());
        bar.setMax(255);
        bar.setProgress(value);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(getColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        layout.addView(bar);
        return bar;
    }

    public int getRed() {
        return red.getProgress();
    }

    public int getGreen() {
        return green.getProgress();
    }

    public int getBlue() {
        return blue.getProgress();
    }

    public int getColor() {
        return Color.rgb(getRed(), getGreen(), getBlue());
    }
}

/*
 * Stand-in for the BottomSheetBuilder library (not served here): the bottom sheet dialog that
 * BottomSheetBuilder fills with a menu's items.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

public class BottomSheetMenuDialog extends BottomSheetDialog {

    public BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }
}

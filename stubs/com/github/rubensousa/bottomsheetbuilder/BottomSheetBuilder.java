/*
 * Stand-in for the BottomSheetBuilder library (not served here): builds a bottom sheet dialog that shows
 * the visible items of a menu resource, as a list (MODE_LIST) or in rows of three (MODE_GRID). Tapping
 * an item closes the sheet and hands that MenuItem to the item click listener.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

public class BottomSheetBuilder {

    public static final int MODE_LIST = 0;
    public static final int MODE_GRID = 1;

    private final Context context;
    private final int theme;
    private int mode = MODE_LIST;
    private int menuRes;
    private BottomSheetItemClickListener itemClickListener;

    public BottomSheetBuilder(Context context, int theme) {
        this.context = context;
        this.theme = theme;
    }

    public BottomSheetBuilder setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public BottomSheetBuilder setMenu(int menuRes) {
        this.menuRes = menuRes;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        final BottomSheetMenuDialog dialog = new BottomSheetMenuDialog(context, theme);
        MenuBuilder menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);

        float density = context.getResources().getDisplayMetrics().density;
        int columns = mode == MODE_GRID ? 3 : 1;
        LinearLayout sheet = new LinearLayout(dialog.getContext());
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
        LinearLayout line = null;
        // This stub shows only the menu's top-level items, as plain entries. Groups get no
        // dividers and submenus are not opened out, whereas the library adds dividers between
        // groups and lists a submenu's items under its title.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            if (line == null || line.getChildCount() == columns) {
                line = new LinearLayout(dialog.getContext());
                line.setWeightSum(columns);
                sheet.addView(line);
            }
            TextView entry = new TextView(dialog.getContext());
            entry.setText(item.getTitle());
            entry.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            entry.setGravity(mode == MODE_GRID ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
            entry.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
            entry.setTextSize(16);
            entry.setEnabled(item.isEnabled());
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (itemClickListener != null) {
                        itemClickListener.onBottomSheetItemClick(item);
                    }
                }
            });
            line.addView(entry, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        dialog.setContentView(sheet);
        return dialog;
    }
}

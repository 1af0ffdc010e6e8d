package com.fa.touch.stories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Cursor adapter over the story rows, one line with the story's name each, for picking the story
 * a picture is added to. getItem returns the cursor moved to the row.
 */
public class StoriesSelectAdapter extends CursorAdapter {
    public StoriesSelectAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView nameView = (TextView) view.findViewById(android.R.id.text1);
        nameView.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }
}

/*
 * Shows stored images in item_favorites rows. Each row's image comes from the file path in the
 * cursor's "name" column and is loaded by Glide at 1400x700.
 */
package com.fa.touch.stories.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fa.touch.free.R;

import java.io.File;

public class StoriesFavoritesAdapter extends CursorAdapter {
    public StoriesFavoritesAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ImageView imageTwo = (ImageView) view.findViewById(R.id.imageView);

        // The "name" column holds a file path, which becomes a file URI below.
        // getColumnIndexOrThrow throws IllegalArgumentException if the column is missing.
        final String key = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        // The value is not kept, but the call still throws if the cursor has no "code" column.
        cursor.getString(cursor.getColumnIndexOrThrow("code"));

        Uri contentUri = Uri.fromFile(new File(key));
        Glide.with(imageTwo.getContext()).load(contentUri).override(1400, 700).into(imageTwo);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching to the parent; bindView then fills in the data.
        return LayoutInflater.from(context).inflate(R.layout.item_favorites, parent, false);
    }
}

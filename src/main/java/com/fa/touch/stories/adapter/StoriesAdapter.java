/*
 * Fills a grid with image paths, each shown as a square Glide thumbnail and reusing recycled views
 * where it can. Two position markers choose whether a cell is hidden and selected or shown and
 * unselected. A cell at any other position keeps whatever visibility and selection its recycled
 * view had.
 */
package com.fa.touch.stories.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fa.touch.free.R;

import java.util.ArrayList;

public class StoriesAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * Overwritten on every getView call; it only holds the view being built at that moment.
     */
    private ImageView imageView;
    private int itemSize;
    private GridView gridView;
    /**
     * The starting values -1 and -2 match no position, because adapter positions start at 0.
     */
    private int hiddenPosition = -1;
    private int visiblePosition = -2;

    public StoriesAdapter(Activity activity, ArrayList<String> files, int portraitWidth, GridView gridView) {
        this.activity = activity;
        paths = files;
        itemSize = portraitWidth;
        this.gridView = gridView;
    }

    public int getCount() {
        return paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            imageView = new ImageView(activity);
        } else {
            imageView = (ImageView) convertView;
        }

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // itemSize comes from the constructor's portraitWidth and is used for both sides, so every
        // cell is square.
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        imageView.setBackgroundResource(R.drawable.stories_selected);

        // The image is always decoded at 300x300, whatever the cell size is.
        Glide.with(imageView.getContext()).load(paths.get(position)).override(300, 300).into(imageView);

        if (position == hiddenPosition) {
            imageView.setSelected(true);
            imageView.setVisibility(View.INVISIBLE);
        } else if (position == visiblePosition) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setSelected(false);
        }

        return imageView;
    }
}

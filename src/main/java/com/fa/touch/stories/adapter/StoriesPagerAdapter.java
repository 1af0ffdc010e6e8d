/*
 * Supplies the four pages of the stories pager in this order: snapshot, stories, favorites,
 * discover. A new fragment instance is created each time a position is requested.
 * FragmentStatePagerAdapter can destroy off-screen pages and ask again, so each page starts from
 * newInstance. Every title is a single-space SpannableString, so tab labels stay blank.
 */
package com.fa.touch.stories.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.text.SpannableString;

import com.fa.touch.stories.fragment.DiscoverFragment;
import com.fa.touch.stories.fragment.FavoritesFragment;
import com.fa.touch.stories.fragment.SnapshotFragment;
import com.fa.touch.stories.fragment.StoriesFragment;

public class StoriesPagerAdapter extends FragmentStatePagerAdapter {

    private Activity activity;

    public StoriesPagerAdapter(FragmentManager manager, Activity activity) {
        super(manager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; a position outside 0 to 3 would make getItem return
        // null.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = SnapshotFragment.newInstance();
                break;
            case 1:
                fragment = StoriesFragment.newInstance();
                break;
            case 2:
                fragment = FavoritesFragment.newInstance();
                break;
            case 3:
                fragment = DiscoverFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A space rather than an empty string, so each tab gets a label that shows no text.
        return new SpannableString(" ");
    }
}

/*
 * Supplies the three pages of a tabbed pager: getItem builds a new TabOne, TabTwo or TabThree
 * fragment for positions 0 to 2, and getPageTitle gives every tab an icon-only title. Because
 * FragmentStatePagerAdapter may drop pages and recreate them later, getItem can be called again
 * for the same position and must return a fresh fragment each time.
 */
package com.fa.focused.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.drawable.Drawable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.fa.focused.fragment.TabOneFragment;
import com.fa.focused.fragment.TabThreeFragment;
import com.fa.focused.fragment.TabTwoFragment;
import com.fa.touch.free.R;

/**
 * Adapter class to display tabs
 *
 */
public class FocusedTabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Used only to reach the resources for the tab icons.
     */
    private Activity activity;
    // Indicator icons
    private int[] icons = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};

    public FocusedTabsPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Generate title based on item position
        Drawable image = activity.getResources().getDrawable(icons[position]);
        // Without bounds the ImageSpan would draw the drawable at zero size.
        image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
        // The single space is the character the icon span covers, from index 0 to 1.
        SpannableString sb = new SpannableString(" ");
        ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
        sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        switch (position) {

            default:
                return sb;
        }
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside 0 to 2 falls through the switch and returns null.
        Fragment fragment = null;
        switch (position) {

            case 0:
                fragment = TabOneFragment.newInstance();
                break;
            case 1:
                fragment = TabTwoFragment.newInstance();
                break;
            case 2:
                fragment = TabThreeFragment.newInstance();
                break;


        }
        return fragment;
    }

}

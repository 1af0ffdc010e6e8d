/*
 * Gives a five-page pager one fragment and one tab title per service, in a fixed order: Instagram,
 * Facebook, Twitter, Web, YouTube. getItem and getPageTitle switch on the same position, so a page
 * and its label stay matched only while both switches list the services in the same order.
 * FragmentStatePagerAdapter may destroy off-screen pages, save their state, and call getItem again
 * later. For that reason each call builds a new fragment through its factory instead of reusing a
 * stored one.
 */
package com.fa.touch.audience.adapter;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.text.SpannableString;

import com.fa.touch.audience.fragment.FacebookFragment;
import com.fa.touch.audience.fragment.InstagramFragment;
import com.fa.touch.audience.fragment.TwitterFragment;
import com.fa.touch.audience.fragment.WebsiteFragment;
import com.fa.touch.audience.fragment.YouTubeFragment;

public class AudiencePagerAdapter extends FragmentStatePagerAdapter {

    private Activity activity;

    public AudiencePagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Limits the positions the pager asks for to 0..4. A sixth page needs this count raised
        // and a case added to both switches; without a getItem case that page gets null.
        return 5;
    }

    @Override
    public Fragment getItem(int position) {

        // Stays null for any position without a case. getCount keeps a normal pager from
        // requesting one.
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = InstagramFragment.newInstance();
                break;
            case 1:
                fragment = FacebookFragment.newInstance();
                break;
            case 2:
                fragment = TwitterFragment.newInstance();
                break;
            case 3:
                fragment = WebsiteFragment.newInstance();
                break;
            case 4:
                fragment = YouTubeFragment.newInstance();
                break;

        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Returned only for positions outside 0..4, so an unmatched tab shows a single space
        // instead of null.
        CharSequence sequence = new SpannableString(" ");

        switch (position) {
            case 0:
                sequence = "Instagram";
                break;
            case 1:
                sequence = "Facebook";
                break;
            case 2:
                sequence = "Twitter";
                break;
            case 3:
                sequence = "Web";
                break;
            case 4:
                sequence = "YouTube";
                break;

        }

        return sequence;
    }
}

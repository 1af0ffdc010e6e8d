package com.fa.touch.future.util;

import android.support.v4.view.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

/**
 * Keeps a bottom navigation bar in step with a ViewPager: the page the user swipes to selects the
 * item at the same position, which also calls the bar's tab listener.
 */
public class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private final AHBottomNavigation bottomNavigation;

    public TabLayoutOnPageChangeListener(AHBottomNavigation bottomNavigation) {
        this.bottomNavigation = bottomNavigation;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (bottomNavigation.getCurrentItem() != position) {
            bottomNavigation.setCurrentItem(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Snackbar action handler that takes the user from the settings fragment to UpgradeActivity,
 * passing 'groups' as the 'page' extra. It holds the fragment to reach its Activity and
 * startActivity, so the fragment must be attached when clicked.
 */
package com.fa.touch.fragment;

import android.content.Intent;

import com.fa.touch.audience.activity.UpgradeActivity;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.listeners.ActionClickListener;

class UpgradeActionClickListener implements ActionClickListener {
    final SettingsFragment settingsFragment;

    UpgradeActionClickListener(final SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onActionClicked(Snackbar snackbar) {
        final Intent intentUpgrade = new Intent(settingsFragment.getActivity(), UpgradeActivity.class);
        intentUpgrade.putExtra("page", "groups");
        settingsFragment.startActivity(intentUpgrade);
    }
}

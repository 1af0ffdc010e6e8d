package com.fa.touch.future.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.util.ThemeUtils;

/**
 * The settings root: a toolbar over FutureSettingsFragment, whose headers open the pages in
 * FutureSettingsDetailsActivity.
 */
public class FutureSettingsActivity extends AppCompatActivity {
	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.future_settings);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.tabs_settings);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// The light status bar flag exists from API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// Like its pages, the screen tints the navigation bar only for paid users who turned it on.
		if (preferences.getBoolean("navigation_color", false) && DonateActivity.isActivityUnlocked(FutureSettingsActivity.this)) {
			ThemeUtils.applyNavigationBarColor(FutureSettingsActivity.this);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
			// Up closes the screen, like on its pages.
			case android.R.id.home:
				finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Hosts one settings page chosen by the "page" string in the launching intent, setting the
 * matching layout and toolbar title. Each recognised name maps to a layout and a title string
 * through applySettingsPage. After that the screen applies a light status bar and, when allowed,
 * the tinted navigation bar.
 */
package com.fa.touch.future.settings;

import android.app.Activity;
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

public class FutureSettingsDetailsActivity extends AppCompatActivity {
	private String pageName;
	private SharedPreferences preferences;



	/**
	 * Sets the layout before looking up the toolbar, because findViewById finds R.id.toolbar only
	 * after the layout is inflated. The toolbar then becomes the action bar with an up arrow and
	 * the given title.
	 */
	private void applySettingsPage(Activity activity, int layoutId, int titleId) {
		activity.setContentView(layoutId);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(titleId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The intent must carry a "page" extra, or the equals calls below throw. A name not listed
		// here leaves no layout set.
		pageName = (String) getIntent().getSerializableExtra("page");

		if (pageName.equals("appearance")) {
			applySettingsPage(this, R.layout.settings_fragment_appearance, R.string.settings_customization_header);
		} else if (pageName.equals("fullscreen")) {
			applySettingsPage(this, R.layout.settings_fragment_fullscreen, R.string.settings_fullscreen_header);
		} else if (pageName.equals("performance")) {
			applySettingsPage(this, R.layout.settings_fragment_performance, R.string.settings_performance_and_header);
		} else if (pageName.equals("navigation")) {
			applySettingsPage(this, R.layout.settings_fragment_navigation, R.string.settings_navigation_header);
		} else if (pageName.equals("news")) {
			applySettingsPage(this, R.layout.settings_fragment_news, R.string.settings_news_header);
		} else if (pageName.equals("notifications")) {
			applySettingsPage(this, R.layout.settings_fragment_notifications, R.string.settings_notifications_header);
		} else if (pageName.equals("imprint")) {
			applySettingsPage(this, R.layout.settings_fragment_imprint, R.string.drawer_section_imprint);
		} else if (pageName.equals("focused")) {
			applySettingsPage(this, R.layout.settings_fragment_focused, R.string.focused_browsing);
		} else if (pageName.equals("theme")) {
			applySettingsPage(this, R.layout.settings_fragment_theme, R.string.settings_theme_header);
		}

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Light status bar flags need API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// The tinted navigation bar needs the saved preference and an unlocked state from
		// DonateActivity.
		if (preferences.getBoolean("navigation_color", false) && DonateActivity.isActivityUnlocked(FutureSettingsDetailsActivity.this)) {
			ThemeUtils.applyNavigationBarColor(FutureSettingsDetailsActivity.this);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			default:
				break;
			// Up closes this page, and super still runs.
			case android.R.id.home:

				finish();

		}
		return super.onOptionsItemSelected(item);
	}
}

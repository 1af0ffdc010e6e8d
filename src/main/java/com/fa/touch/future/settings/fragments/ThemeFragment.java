/*
 * Theme settings screen built from an XML preference layout. Once onCreate has loaded the layout
 * and fetched the default shared preferences, it attaches click listeners. Each colour listener
 * checks the boolean stored under its preference's key and, if it is true, opens a ColorPicker
 * seeded from three stored red, green and blue strings. Pressing OK in the picker writes the
 * packed colour and the three components back as strings under a key prefix of its own. Two
 * further listeners call a lock helper when the donation check reports the app as not unlocked.
 */
package com.fa.touch.future.settings.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.fa.touch.Touch;
import com.fa.touch.free.R;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

public class ThemeFragment extends PreferenceFragment {
	/**
	 * Static, so it is shared by every instance of this fragment and is set again on each onCreate
	 * from Touch.getContext().
	 */
	private static Context appContext;
	/**
	 * Default shared preferences, assigned in onCreate. Every click listener reads it lazily, so
	 * it must be set before any preference can be clicked.
	 */
	private SharedPreferences prefs;

	/**
	 * Requires the preference "icons_customcolor" to exist in the loaded XML, since findPreference
	 * returning null would make the next line throw. It only registers a listener, so nothing is
	 * read or shown until the user clicks.
	 */
	public void configureIconsCustomColor() {
		Preference customColor = findPreference("icons_customcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The listener reads the boolean saved under the preference's own key, so the
				// picker opens only when that stored value is true and does nothing otherwise.
				if (prefs.getBoolean("icons_customcolor", false)) {
					// Fallback components used when no colour has been saved yet: a first open
					// shows red 58, green 90, blue 151.
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					// The components are stored as strings, so they are parsed back here. A stored
					// value that is not a decimal integer makes Integer.parseInt throw
					// NumberFormatException.
					int r = Integer.parseInt(prefs.getString("icons_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("icons_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("icons_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					// The OK button is looked up after show(), once the dialog's views exist, and
					// its click listener is replaced so the chosen colour is saved here.
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Saves four entries under the "icons_" prefix: the packed colour from
							// getColor() as a decimal string, then each component, which seeds the
							// picker the next time it opens. Each put is applied separately and
							// the dialog is dismissed only after all four.
							String color = "" + picker.getColor();
							prefs.edit().putString("icons_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("icons_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("icons_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("icons_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				// Returning false lets the framework carry on with its default click handling for
				// this preference.
				return false;
			}
		});
	}

	/**
	 * Same flow as the icon colour, keyed on "fab_customcolor" and storing fab_themecolor,
	 * fab_coder, fab_codeg and fab_codeb.
	 */
	public void configureFabCustomColor() {
		Preference customColor = findPreference("fab_customcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("fab_customcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("fab_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("fab_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("fab_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("fab_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("fab_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("fab_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("fab_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * Same flow keyed on "toolbar_customcolor", reading and writing toolbar_themecolor and the
	 * toolbar_ component keys.
	 */
	public void configureToolbarCustomColor() {
		Preference customColor = findPreference("toolbar_customcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("toolbar_customcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("toolbar_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("toolbar_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("toolbar_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("toolbar_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("toolbar_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("toolbar_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("toolbar_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * The preference key and the storage prefix differ here: the switch is "tabs_customcolor", but
	 * the colour lands in tabbg_themecolor and tabbg_coder, tabbg_codeg and tabbg_codeb.
	 */
	public void configureTabsCustomColor() {
		Preference customColor = findPreference("tabs_customcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("tabs_customcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("tabbg_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("tabbg_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("tabbg_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("tabbg_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("tabbg_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("tabbg_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("tabbg_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * The switch "tabs_accentcolor" stores its colour under the tabacc_ prefix, for example
	 * tabacc_themecolor.
	 */
	public void configureTabsAccentColor() {
		Preference customColor = findPreference("tabs_accentcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("tabs_accentcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("tabacc_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("tabacc_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("tabacc_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("tabacc_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("tabacc_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("tabacc_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("tabacc_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * The switch "bottombar_customcolor" maps to the btmcst_ prefix for both the seed components
	 * and the saved colour.
	 */
	public void configureBottomBarCustomColor() {
		Preference customColor = findPreference("bottombar_customcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("bottombar_customcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("btmcst_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("btmcst_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("btmcst_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("btmcst_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("btmcst_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("btmcst_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("btmcst_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * The switch "bottombar_accentcolor" maps to the btmacc_ prefix.
	 */
	public void configureBottomBarAccentColor() {
		Preference customColor = findPreference("bottombar_accentcolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("bottombar_accentcolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("btmacc_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("btmacc_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("btmacc_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("btmacc_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("btmacc_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("btmacc_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("btmacc_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	/**
	 * The switch "bottombar_inactivecolor" maps to the btmina_ prefix.
	 */
	public void configureBottomBarInactiveColor() {
		Preference customColor = findPreference("bottombar_inactivecolor");
		customColor.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("bottombar_inactivecolor", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					int r = Integer.parseInt(prefs.getString("btmina_coder", defC+""));
					int g = Integer.parseInt(prefs.getString("btmina_codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("btmina_codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("btmina_themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("btmina_coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("btmina_codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("btmina_codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any findPreference call below; otherwise the lookups return null and the
		// listener setup throws.
		addPreferencesFromResource(R.xml.theme_settings);
		appContext = Touch.getContext();
		// Reads the app-wide default preferences file, so the values saved by the pickers are
		// visible to any other code that reads the same defaults.
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);

		// The main theme colour is wired inline rather than through a configure method. Its keys
		// carry no prefix: themecolor, coder, codeg and codeb.
		Preference themeCustom = findPreference("themecustom");
		themeCustom.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (prefs.getBoolean("themecustom", false)) {
					final int defC = 58;
					final int defC2 = 90;
					final int defC3 = 151;
					// With nothing saved, parsing the default strings gives 58, 90 and 151, the
					// same seed the other pickers use.
					int r = Integer.parseInt(prefs.getString("coder", defC+""));
					int g = Integer.parseInt(prefs.getString("codeg", defC2+""));
					int b = Integer.parseInt(prefs.getString("codeb", defC3+""));
					final ColorPicker picker = new ColorPicker(getActivity(), r, g, b);
					picker.show();
					Button okColor = (Button) picker.findViewById(R.id.okColorButton);
					okColor.setText("OK");
					okColor.setTextColor(Color.WHITE);
					okColor.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String color = "" + picker.getColor();
							prefs.edit().putString("themecolor", color).apply();
							String r = "" + picker.getRed();
							prefs.edit().putString("coder", r).apply();
							String g = "" + picker.getGreen();
							prefs.edit().putString("codeg", g).apply();
							String b = "" + picker.getBlue();
							prefs.edit().putString("codeb", b).apply();
							picker.dismiss();
						}
					});
				}
				return false;
			}
		});
		// Below Jelly Bean the preference is disabled and its summary is replaced. The listener
		// attached above stays registered, but a disabled preference does not deliver clicks.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			findPreference("themecustom").setEnabled(false);
			this.findPreference("themecustom").setSummary(R.string.only_on_kitkat);
		}
		
		// set onpreferenceclick for those
		findPreference("tabstext").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

			// For tab text and padding, the framework has already handled the click when this
			// runs; this listener then asks the donation check and locks the switch if the app is
			// not unlocked.
			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (!com.fa.donation.DonateActivity.isActivityUnlocked(getActivity())) {
					// The false argument and this fragment are passed through to the shared helper
					// in FutureSettingsFragment. What the lock does is decided there.
					FutureSettingsFragment.lockSwitchIfUnpaid(ThemeFragment.this, "tabstext", false);
				}
				// Returning true marks the click as handled, so the framework does no further
				// default processing for it.
				return true;
			}

		});
		findPreference("tabspadding").setOnPreferenceClickListener(new android.preference.Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				if (!com.fa.donation.DonateActivity.isActivityUnlocked(getActivity())) {
					FutureSettingsFragment.lockSwitchIfUnpaid(ThemeFragment.this, "tabspadding", false);
				}
				return true;
			}

		});
		// Each configure call attaches a listener to a different preference, so their order does
		// not matter. All of them must come after the XML is loaded, and each throws if its key is
		// absent from the layout.
		configureIconsCustomColor();
		configureFabCustomColor();
		configureToolbarCustomColor();
		configureTabsCustomColor();
		configureTabsAccentColor();
		configureBottomBarAccentColor();
		configureBottomBarCustomColor();
		configureBottomBarInactiveColor();
	}

	/**
	 * Adds nothing beyond the superclass; the pickers read preferences at click time, so no
	 * refresh is needed on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
}

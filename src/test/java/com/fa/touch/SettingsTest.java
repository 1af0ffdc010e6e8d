package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fa.focused.activity.HistoryActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureLockActivity;
import com.fa.touch.future.settings.FutureAboutActivity;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;
import com.fa.touch.util.PrefUtils;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: the root and its pages, the about page, and the older settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static PreferenceFragment preferences(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    // Clicks a preference the way its list row does: a switch flips first, then the listener runs.
    private static void click(Activity activity, String key) {
        PreferenceFragment fragment = preferences(activity);
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        idle(100);
    }

    private static FutureSettingsDetailsActivity page(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FutureSettingsDetailsActivity.class).putExtra("page", name);
        return Robolectric.buildActivity(FutureSettingsDetailsActivity.class, intent).setup().get();
    }

    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void paidSwitchTurnedOnByAnUnpaidUserGoesBackOffWithThePlusSnackbar() {
        FutureSettingsDetailsActivity appearance = page("appearance");
        click(appearance, "hide_backtotop");
        assertFalse(((SwitchPreference) preferences(appearance).findPreference("hide_backtotop")).isChecked());
        assertFalse(PrefUtils.getBoolean("hide_backtotop", true));
        assertEquals(appearance.getString(R.string.touchplus_intro), snackbarText(appearance));

        appearance.findViewById(R.id.snackbar_action).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A paid user keeps the switch.
        PrefUtils.putBoolean("haspaidplus", true);
        click(appearance, "show_messenger");
        assertTrue(PrefUtils.getBoolean("show_messenger", false));
    }

    @Test
    public void themeColourIsPickedStoredAndThenUsedByTheScreens() {
        FutureSettingsDetailsActivity theme = page("theme");
        click(theme, "themecustom");
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        slider(picker, 0).setProgress(200);
        picker.findViewById(R.id.okColorButton).performClick();
        assertFalse(picker.isShowing());
        assertEquals("" + Color.rgb(200, 90, 151), PrefUtils.getString("themecolor", ""));
        assertEquals("200", PrefUtils.getString("coder", ""));
        assertEquals("90", PrefUtils.getString("codeg", ""));
        assertEquals("151", PrefUtils.getString("codeb", ""));

        // A colour of its own: the picker starts on the app's blue and stores under the prefixed keys.
        click(theme, "fab_customcolor");
        ColorPicker fabPicker = (ColorPicker) ShadowDialog.getLatestDialog();
        assertEquals(58, fabPicker.getRed());
        fabPicker.findViewById(R.id.okColorButton).performClick();
        assertEquals("" + Color.rgb(58, 90, 151), PrefUtils.getString("fab_themecolor", ""));
        assertEquals("151", PrefUtils.getString("fab_codeb", ""));

        // Switching an option off opens no picker.
        click(theme, "fab_customcolor");
        assertEquals(fabPicker, ShadowDialog.getLatestDialog());

        // The pages colour their navigation bar with the stored colour for a paid user who turned it on.
        PrefUtils.putBoolean("haspaidplus", true);
        PrefUtils.putBoolean("navigation_color", true);
        assertEquals(Color.rgb(200, 90, 151), page("fullscreen").getWindow().getNavigationBarColor());
    }

    private static SeekBar slider(ColorPicker picker, int index) {
        List<SeekBar> sliders = new ArrayList<>();
        ViewGroup layout = (ViewGroup) picker.findViewById(R.id.okColorButton).getParent();
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof SeekBar) {
                sliders.add((SeekBar) layout.getChildAt(i));
            }
        }
        return sliders.get(index);
    }

    @Test
    public void lockOnCreatesAPinLockOffTurnsTheAppLockOffAndShortcutsArePinned() {
        FutureSettingsDetailsActivity performance = page("performance");
        click(performance, "lock");
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FutureLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals(AppLock.ENABLE_PINLOCK, lockIntent.getIntExtra(AppLock.EXTRA_TYPE, -1));
        FutureLockActivity lock = Robolectric.buildActivity(FutureLockActivity.class, lockIntent).setup().get();
        typePin(lock, "2580");
        typePin(lock, "2580");
        assertTrue(lock.isFinishing());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());

        click(performance, "lock");
        assertNull(LockManager.getInstance().getAppLock());

        for (String key : new String[]{"continuity_shortcut", "focused_shortcut", "shoot_shortcut"}) {
            click(performance, key);
        }
        List<String> pinned = new ArrayList<>();
        for (ShortcutInfo shortcut : app.getSystemService(ShortcutManager.class).getPinnedShortcuts()) {
            pinned.add(shortcut.getId() + " " + shortcut.getIntent().getAction());
        }
        assertEquals("[continuity com.fa.touch.activity.ContinuityActivityLauncher, "
                + "focused com.fa.focused.FocusedBrowsingActivityLauncher, shoot com.fa.touch.ShootLauncher]", pinned.toString());
    }

    @Test
    public void focusedPageEmptiesSavedPagesAndPaidHistoryAndOpensTheHistory() {
        SavedDatabaseHelper saved = new SavedDatabaseHelper(app).open();
        saved.addCountry("https://example.org/", "Example");
        saved.addHistory("https://example.org/", "Example");
        FutureSettingsDetailsActivity focused = page("focused");

        click(focused, "emptysaved");
        assertEquals(0, saved.getCountries().getCount());
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());

        click(focused, "emptyhistory");
        assertEquals(1, saved.getHistory().getCount());
        assertEquals(app.getString(R.string.touchplus_intro), snackbarText(focused));
        PrefUtils.putBoolean("haspaidplus", true);
        click(focused, "emptyhistory");
        assertEquals(0, saved.getHistory().getCount());

        click(focused, "history");
        assertEquals(HistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void typePin(Activity activity, String pin) {
        int[] buttons = {R.id.pin_code_button_0, R.id.pin_code_button_1, R.id.pin_code_button_2,
                R.id.pin_code_button_3, R.id.pin_code_button_4, R.id.pin_code_button_5,
                R.id.pin_code_button_6, R.id.pin_code_button_7, R.id.pin_code_button_8, R.id.pin_code_button_9};
        for (char digit : pin.toCharArray()) {
            View button = activity.findViewById(buttons[digit - '0']);
            long now = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
            idle(1000);
        }
    }

    @Test
    public void aboutPageShowsItsTextsCyclesTheThanksAndASwipeClosesIt() {
        FutureAboutActivity about = Robolectric.buildActivity(FutureAboutActivity.class).setup().get();
        TextView thanks = about.findViewById(R.id.thanksTextView);
        idle(1000);
        for (int id : new int[]{R.id.AboutImage, R.id.textViewSera, R.id.textView, R.id.thanksTextView}) {
            assertEquals(View.VISIBLE, about.findViewById(id).getVisibility());
        }
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textView)).getText().toString());
        idle(2500);
        assertEquals(about.getString(R.string.thanks_two), thanks.getText().toString());
        idle(3000);
        assertEquals(about.getString(R.string.thanks_six), thanks.getText().toString());

        touch(about, 400, 420);
        assertFalse(about.isFinishing());
        touch(about, 100, 400);
        assertTrue(about.isFinishing());
    }

    // A touch that goes down at x and is lifted at upX.
    private static void touch(FutureAboutActivity activity, float x, float upX) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 800, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, upX, 800, 0));
    }
}

/*
 * Robolectric tests drive the new settings screens (a root list that opens detail pages through a
 * "page" extra), the about page and the older single settings screen. They work through preference
 * rows, the drawer, colour pickers and dialogs, then read the outcome from started activities and
 * services, stored preferences, toasts, snackbars and notifications. The helpers click a
 * preference through its fragment and then run the main looper for 100 ms, so posted work lands
 * before the asserts. Many tests set "haspaidplus" partway through, so the order of steps matters:
 * each test checks the unpaid behaviour first and the paid one after.
 */
package com.fa.touch;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fa.focused.activity.HistoryActivity;
import com.fa.focused.saved.SavedDatabaseHelper;
import com.fa.donation.MakeDonationActivity;
import com.fa.touch.activity.TabNavigationActivity;
import com.fa.touch.audience.activity.UpgradeActivity;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureLockActivity;
import com.fa.touch.future.settings.FutureAboutActivity;
import com.fa.touch.future.settings.FutureSettingsActivity;
import com.fa.touch.future.settings.FutureSettingsDetailsActivity;
import com.fa.touch.services.FriendshipNotifications;
import com.fa.touch.services.MainNotifications;
import com.fa.touch.services.MessageNotifications;
import com.fa.touch.services.TouchService;
import com.fa.touch.settings.AboutActivity;
import com.fa.touch.settings.SettingsActivity;
import com.fa.touch.util.PrefUtils;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: the root and its pages, the about page, and the older settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Robolectric's application. Its shadow records started activities and services, which the
     * tests pop one at a time with getNextStartedActivity or getNextStartedService.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper's clock by the given milliseconds and runs every task that falls
     * due, so delayed posts such as snackbars and timed text swaps happen on demand.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Both the new and the older settings screens hold their preference fragment under
     * R.id.settings_fragment, so this one lookup serves every screen here.
     */
    private static PreferenceFragment preferences(Activity activity) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    // Clicks a preference the way its list row does: a switch flips first, then the listener runs.
    private static void click(Activity activity, String key) {
        PreferenceFragment fragment = preferences(activity);
        fragment.findPreference(key).performClick(fragment.getPreferenceScreen());
        // The 100 ms idle lets what the click posted, such as a snackbar, a toast or a started
        // service, run before the caller asserts.
        idle(100);
    }

    /**
     * Builds a detail page the way the root screen opens one, with the page name in the "page"
     * extra; the first test checks that the root sends these same names.
     */
    private static FutureSettingsDetailsActivity page(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FutureSettingsDetailsActivity.class).putExtra("page", name);
        return Robolectric.buildActivity(FutureSettingsDetailsActivity.class, intent).setup().get();
    }

    /**
     * Returns null when no snackbar is on screen, which lets callers tell "no snackbar" apart from
     * a snackbar with some text.
     */
    private static String snackbarText(Activity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void settingsScreenOpensEachPageAndOffersPlusForTheNavigationPage() {
        FutureSettingsActivity settings = Robolectric.buildActivity(FutureSettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.tabs_settings), settings.getSupportActionBar().getTitle());
        // Each row holds the root preference key, the "page" extra that its click must send and
        // the title string the opened page must show; for example "browsing" sends "focused" and
        // the page is titled focused_browsing.
        Object[][] headers = {{"appearance", "appearance", R.string.settings_customization_header},
                {"fullscreen_header", "fullscreen", R.string.settings_fullscreen_header},
                {"performance_header", "performance", R.string.settings_performance_and_header},
                {"news_header", "news", R.string.settings_news_header},
                {"notifications_header", "notifications", R.string.settings_notifications_header},
                {"imprint_header", "imprint", R.string.drawer_section_imprint},
                {"browsing", "focused", R.string.focused_browsing},
                {"theme_header", "theme", R.string.settings_theme_header}};
        for (Object[] header : headers) {
            click(settings, (String) header[0]);
            // Popping each started intent leaves the queue empty, which the null check after the
            // unpaid navigation click relies on.
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(FutureSettingsDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(header[1], intent.getStringExtra("page"));
            FutureSettingsDetailsActivity page = Robolectric.buildActivity(FutureSettingsDetailsActivity.class, intent).setup().get();
            // Building the page from the very intent the root sent proves that the extra alone
            // selects the page and its title.
            assertEquals(page.getString((Integer) header[2]), page.getSupportActionBar().getTitle());
        }

        // Navigation is a paid page: without haspaidplus the click starts nothing and shows the
        // plus snackbar, and once the flag is set the same click opens the page.
        click(settings, "navigation_header");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(settings.getString(R.string.touchplus_intro), snackbarText(settings));

        PrefUtils.putBoolean("haspaidplus", true);
        click(settings, "navigation_header");
        Intent navigation = shadowOf(app).getNextStartedActivity();
        FutureSettingsDetailsActivity page = Robolectric.buildActivity(FutureSettingsDetailsActivity.class, navigation).setup().get();
        assertEquals(page.getString(R.string.settings_navigation_header), page.getSupportActionBar().getTitle());

        // The home (up) button finishes the root screen.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void eachSettingsScreenListsOnlyTheRowsItsFragmentHandles() {
        // headers are the new root's keys and classic are the older screen's keys; every key must
        // exist on exactly one of the two screens, so moving a row between them fails the test.
        String[] headers = {"appearance", "theme_header", "fullscreen_header", "news_header", "navigation_header",
                "notifications_header", "browsing", "performance_header", "imprint_header"};
        String[] classic = {"customizenews", "theme", "themecustom", "navigation_color", "loadingbar", "hide_backtotop",
                "hide_backtotopfab", "show_messenger", "hide_tabs", "fullscreen", "fullscreen_post",
                "notifications_activated", "messages_activated", "friendship_activated", "ticker_activated", "lock",
                "clear_cache", "remads", "donate", "licenses", "copyright"};
        PreferenceFragment root = preferences(Robolectric.buildActivity(FutureSettingsActivity.class).setup().get());
        PreferenceFragment older = preferences(olderSettings());
        for (String key : headers) {
            assertTrue(key, root.findPreference(key) != null && older.findPreference(key) == null);
        }
        for (String key : classic) {
            assertTrue(key, root.findPreference(key) == null && older.findPreference(key) != null);
        }
    }

    @Test
    public void paidSwitchTurnedOnByAnUnpaidUserGoesBackOffWithThePlusSnackbar() {
        // For an unpaid user the click flips the paid switch on, then the listener turns it back
        // off and shows the plus snackbar.
        FutureSettingsDetailsActivity appearance = page("appearance");
        click(appearance, "hide_backtotop");
        assertFalse(((SwitchPreference) preferences(appearance).findPreference("hide_backtotop")).isChecked());
        // The read defaults to true, so getting false proves that a false was written, not just
        // that nothing was stored.
        assertFalse(PrefUtils.getBoolean("hide_backtotop", true));
        assertEquals(appearance.getString(R.string.touchplus_intro), snackbarText(appearance));

        // The snackbar's action opens the upgrade screen.
        appearance.findViewById(R.id.snackbar_action).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A paid user keeps the switch.
        PrefUtils.putBoolean("haspaidplus", true);
        // show_messenger is another paid switch; with haspaidplus set, the click's on state
        // survives and is stored.
        click(appearance, "show_messenger");
        assertTrue(PrefUtils.getBoolean("show_messenger", false));
    }

    @Test
    public void themeColourIsPickedStoredAndThenUsedByTheScreens() {
        FutureSettingsDetailsActivity theme = page("theme");
        // Turning themecustom on opens a colour picker dialog. Moving its first (red) slider to
        // 200 and pressing OK gives rgb(200, 90, 151): the int is stored in decimal under
        // themecolor, and each channel is stored as text under coder, codeg and codeb.
        click(theme, "themecustom");
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        slider(picker, 0).setProgress(200);
        picker.findViewById(R.id.okColorButton).performClick();
        // OK closes the dialog as well as storing the colour.
        assertFalse(picker.isShowing());
        assertEquals("" + Color.rgb(200, 90, 151), PrefUtils.getString("themecolor", ""));
        assertEquals("200", PrefUtils.getString("coder", ""));
        assertEquals("90", PrefUtils.getString("codeg", ""));
        assertEquals("151", PrefUtils.getString("codeb", ""));

        // A colour of its own: the picker starts on the app's blue and stores under the prefixed keys.
        click(theme, "fab_customcolor");
        ColorPicker fabPicker = (ColorPicker) ShadowDialog.getLatestDialog();
        // Pressing OK without moving a slider keeps the start colour, so fab_themecolor holds
        // rgb(58, 90, 151).
        assertEquals(58, fabPicker.getRed());
        fabPicker.findViewById(R.id.okColorButton).performClick();
        assertEquals("" + Color.rgb(58, 90, 151), PrefUtils.getString("fab_themecolor", ""));
        assertEquals("151", PrefUtils.getString("fab_codeb", ""));

        // Switching an option off opens no picker.
        click(theme, "fab_customcolor");
        // The latest dialog is still the earlier fab picker, which shows that switching the option
        // off made no new one.
        assertEquals(fabPicker, ShadowDialog.getLatestDialog());

        // The pages colour their navigation bar with the stored colour for a paid user who turned it on.
        PrefUtils.putBoolean("haspaidplus", true);
        PrefUtils.putBoolean("navigation_color", true);
        // The page is built after these preferences change, so its setup sees them; rgb(200, 90,
        // 151) is the colour stored at the top of the test.
        assertEquals(Color.rgb(200, 90, 151), page("fullscreen").getWindow().getNavigationBarColor());
    }

    /**
     * Collects the picker's SeekBars in layout order from the group that holds its OK button.
     * Index 0 changes red and index 2 changes blue, as the stored channels in the two picker tests
     * show.
     */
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
        // Switching lock on starts the lock screen in pin-setup mode (ENABLE_PINLOCK). Entering
        // the same four-digit code twice sets the passcode and closes that screen.
        click(performance, "lock");
        Intent lockIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(FutureLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        assertEquals(AppLock.ENABLE_PINLOCK, lockIntent.getIntExtra(AppLock.EXTRA_TYPE, -1));
        FutureLockActivity lock = Robolectric.buildActivity(FutureLockActivity.class, lockIntent).setup().get();
        CoreTest.type(lock, "2580");
        CoreTest.type(lock, "2580");
        assertTrue(lock.isFinishing());
        assertTrue(LockManager.getInstance().getAppLock().isPasscodeSet());

        // Switching lock off again clears the app lock itself, so getAppLock returns null.
        click(performance, "lock");
        assertNull(LockManager.getInstance().getAppLock());

        // Each shortcut row pins one shortcut; the expected text pairs each shortcut id with the
        // action of its intent.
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
        // Seeds one saved page and one history entry. The same helper instance is queried
        // afterwards, so the counts show what the page's clicks removed.
        SavedDatabaseHelper saved = new SavedDatabaseHelper(app).open();
        saved.addCountry("https://example.org/", "Example");
        saved.addHistory("https://example.org/", "Example");
        FutureSettingsDetailsActivity focused = page("focused");

        // Emptying saved pages needs no plus and confirms with the deleted toast.
        click(focused, "emptysaved");
        assertEquals(0, saved.getCountries().getCount());
        assertEquals(app.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());

        // Emptying history is paid: for an unpaid user the entry stays and the plus snackbar
        // shows, and once haspaidplus is set the same click deletes it.
        click(focused, "emptyhistory");
        assertEquals(1, saved.getHistory().getCount());
        assertEquals(app.getString(R.string.touchplus_intro), snackbarText(focused));
        PrefUtils.putBoolean("haspaidplus", true);
        click(focused, "emptyhistory");
        assertEquals(0, saved.getHistory().getCount());

        // The history row opens HistoryActivity.
        click(focused, "history");
        assertEquals(HistoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsPageStartsTheServiceAndShowsOrCancelsThePaidUniversalTicker() {
        FutureSettingsDetailsActivity notifications = page("notifications");
        // Each switch starts TouchService when it is turned on.
        for (String key : new String[]{"notifications_activated", "messages_activated"}) {
            click(notifications, key);
            assertEquals(TouchService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // Switched off while the service runs, it is stopped.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        // Reports a single running service, TouchService, through the shadow activity manager.
        running.service = new ComponentName(app, TouchService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        for (String key : new String[]{"notifications_activated", "messages_activated"}) {
            click(notifications, key);
            assertEquals(TouchService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // For an unpaid user ticker_universal springs back to false and posts nothing. For a paid
        // user, switching it on posts one notification and switching it off cancels it, bringing
        // the count back to zero.
        click(notifications, "ticker_universal");
        assertFalse(PrefUtils.getBoolean("ticker_universal", true));
        assertEquals(0, shadowOf(manager).size());
        PrefUtils.putBoolean("haspaidplus", true);
        click(notifications, "ticker_universal");
        assertEquals(1, shadowOf(manager).size());
        click(notifications, "ticker_universal");
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void closedSettingsScreensNoLongerAnswerPreferenceChanges() {
        // Both screens run through their whole lifecycle to destroy before the preference changes.
        // A change listener still registered afterwards would react to notifications_activated and
        // start a service.
        Intent intent = new Intent(app, FutureSettingsDetailsActivity.class).putExtra("page", "notifications");
        Robolectric.buildActivity(FutureSettingsDetailsActivity.class, intent).setup().pause().stop().destroy();
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        PrefUtils.putBoolean("notifications_activated", true);
        idle(100);
        assertNull(shadowOf(app).getNextStartedService());
    }

    private static SettingsActivity olderSettings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Returns the next started activity as its component's short class name, plus a space and the
     * page extra when present, for example "com.fa.touch.activity.TabNavigationActivity licenses";
     * it throws if no activity was started.
     */
    private String nextActivity() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent().getShortClassName() + (intent.hasExtra("page") ? " " + intent.getStringExtra("page") : "");
    }

    // Clicks the drawer item at the drawer's own position (the account header is 0).
    private static void clickDrawerItem(Activity activity, int position) {
        // Scrolling first makes the row bind, because the recycler view keeps holders only for
        // rows it has laid out; without it, findViewHolderForAdapterPosition returns null for
        // off-screen rows.
        RecyclerView list = activity.findViewById(R.id.material_drawer_recycler_view);
        list.scrollToPosition(position);
        idle(100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(100);
    }

    @Test
    public void olderSettingsShowTheSettingsAndTheDrawerOpensTheSitePagesAndTheSettingsScreen() {
        SettingsActivity settings = olderSettings();
        assertTrue(preferences(settings).findPreference("remads") != null);
        // Indexed by drawer position: each non-null entry is the page extra that
        // TabNavigationActivity must receive, and the loop skips null positions. Position 13 is
        // checked on its own and opens the new settings screen.
        String[] pages = {null, null, "profile", "groups", "trending", null, "pages", "photos", "onthisday", "events", "saved"};
        for (int position = 2; position < pages.length; position++) {
            if (pages[position] != null) {
                clickDrawerItem(settings, position);
                assertEquals("com.fa.touch.activity.TabNavigationActivity " + pages[position], nextActivity());
            }
        }
        clickDrawerItem(settings, 13);
        assertEquals("com.fa.touch.future.settings.FutureSettingsActivity", nextActivity());
    }

    @Test
    public void olderSettingsOpenPagesAboutDonationAndUpgradeOrThankAPaidUser() {
        SettingsActivity settings = olderSettings();
        // Each row starts one activity, checked in turn.
        click(settings, "customizenews");
        assertEquals("com.fa.touch.activity.TabNavigationActivity newssettings", nextActivity());
        click(settings, "licenses");
        assertEquals("com.fa.touch.activity.TabNavigationActivity licenses", nextActivity());
        click(settings, "copyright");
        assertEquals(AboutActivity.class.getName(), nextActivity());
        click(settings, "donate");
        assertEquals(MakeDonationActivity.class.getName(), nextActivity());
        // For an unpaid user, remads opens the upgrade screen with page "groups"; a paid user
        // stays on the screen and gets the touchplus_ok toast.
        click(settings, "remads");
        assertEquals(UpgradeActivity.class.getName() + " groups", nextActivity());
        PrefUtils.putBoolean("haspaidplus", true);
        click(settings, "remads");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.touchplus_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolderAndEndsTheProcess() throws Exception {
        // The file sits one folder deep, which checks that clearing the cache removes nested
        // content. The click also kills the app's own process, which ShadowProcess records.
        File cached = new File(app.getCacheDir(), "pages/page.html");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        click(olderSettings(), "clear_cache");
        assertFalse(cached.exists());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void olderSettingsPickTheThemeColourForAPaidUser() {
        PrefUtils.putBoolean("haspaidplus", true);
        // This screen opens the picker when themecustom is switched off (its default reads true).
        PrefUtils.putBoolean("themecustom", true);
        SettingsActivity settings = olderSettings();
        // Setting the blue slider (index 2) to 40, with red 58 and green 90 unchanged, gives
        // rgb(58, 90, 40). The channels are stored as "58", "90" and "40", and the
        // themecustomexplanation toast follows.
        click(settings, "themecustom");
        ColorPicker picker = (ColorPicker) ShadowDialog.getLatestDialog();
        slider(picker, 2).setProgress(40);
        picker.findViewById(R.id.okColorButton).performClick();
        assertEquals("" + Color.rgb(58, 90, 40), PrefUtils.getString("themecolor", ""));
        assertEquals("58 90 40", PrefUtils.getString("coder", "") + " " + PrefUtils.getString("codeg", "") + " " + PrefUtils.getString("codeb", ""));
        assertEquals(app.getString(R.string.settings_themecustomexplanation), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void olderScreensTakeTheStoredColourAndAPaidUsersDarkTheme() {
        // A gray gives Palette no vibrant swatch, so the bars take the stored colour itself.
        PrefUtils.putBoolean("themecustom", false);
        PrefUtils.putString("themecolor", "" + Color.GRAY);
        // The colour is stored before olderSettings() builds the screen, so the toolbar is
        // coloured at creation; its background is a ColorDrawable holding Color.GRAY.
        assertEquals(Color.GRAY, ((ColorDrawable) olderSettings().findViewById(R.id.toolbar).getBackground()).getColor());

        // Paid, custom colour on, theme false and navigation_color on: the about page keeps the
        // gray toolbar and gets a #303030 window background.
        PrefUtils.putBoolean("haspaidplus", true);
        PrefUtils.putBoolean("themecustom", true);
        PrefUtils.putBoolean("theme", false);
        PrefUtils.putBoolean("navigation_color", true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(Color.GRAY, ((ColorDrawable) about.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#303030"), ((ColorDrawable) about.getWindow().getDecorView().getBackground()).getColor());

        // An empty stored colour: no custom colour, and the navigation bar takes the app's blue.
        PrefUtils.putString("themecolor", "");
        about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // With themecolor empty, the about toolbar shows #303030 instead of the gray.
        assertEquals(Color.parseColor("#303030"), ((ColorDrawable) about.findViewById(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void olderSettingsStartAndStopTheOlderServicesForAPaidUserOnly() {
        // For a paid user, each of the three switches starts its own older service when clicked on
        // and stops it when clicked off. Each pair of clicks returns the switch to where it began,
        // so the next row starts clean.
        PrefUtils.putBoolean("haspaidplus", true);
        SettingsActivity settings = olderSettings();
        Object[][] switches = {{"notifications_activated", MainNotifications.class},
                {"messages_activated", MessageNotifications.class}, {"friendship_activated", FriendshipNotifications.class}};
        for (Object[] option : switches) {
            click(settings, (String) option[0]);
            assertEquals(((Class<?>) option[1]).getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
            click(settings, (String) option[0]);
            assertEquals(((Class<?>) option[1]).getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        }
        // With the flag cleared, turning notifications_activated on starts nothing.
        PrefUtils.putBoolean("haspaidplus", false);
        click(settings, "notifications_activated");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void olderSettingsLockOptionOpensTheLockScreenForAPaidUser() {
        // lock is stored true before each screen is built. For an unpaid user the click opens
        // nothing; for a paid user it opens FutureLockActivity. A fresh screen is built after the
        // second reset, so its switch starts from the stored value.
        PrefUtils.putBoolean("lock", true);
        click(olderSettings(), "lock");
        assertNull(shadowOf(app).getNextStartedActivity());
        PrefUtils.putBoolean("haspaidplus", true);
        PrefUtils.putBoolean("lock", true);
        SettingsActivity settings = olderSettings();
        click(settings, "lock");
        assertEquals(FutureLockActivity.class.getName(), nextActivity());
    }

    @Test
    public void aboutPageShowsItsTextsCyclesTheThanksAndASwipeClosesIt() {
        ActivityController<FutureAboutActivity> controller = Robolectric.buildActivity(FutureAboutActivity.class).setup();
        FutureAboutActivity about = controller.get();
        TextView thanks = about.findViewById(R.id.thanksTextView);
        // After one second the image, both texts and the thanks line are all visible.
        idle(1000);
        for (int id : new int[]{R.id.AboutImage, R.id.textViewSera, R.id.textView, R.id.thanksTextView}) {
            assertEquals(View.VISIBLE, about.findViewById(id).getVisibility());
        }
        assertEquals(about.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textView)).getText().toString());
        // The thanks line changes over time: it shows thanks_two 3.5 s after setup and thanks_six
        // 6.5 s after setup.
        idle(2500);
        assertEquals(about.getString(R.string.thanks_two), thanks.getText().toString());
        idle(3000);
        assertEquals(about.getString(R.string.thanks_six), thanks.getText().toString());

        // A 20 px move leaves the page open, while a 300 px move to the right finishes it.
        touch(about, 400, 420);
        assertFalse(about.isFinishing());
        touch(about, 100, 400);
        assertTrue(about.isFinishing());

        // Once destroyed, the lines stop.
        controller.pause().stop().destroy();
        // Ten more seconds after destroy leave thanks_six in place, so the page's timed swaps
        // stopped with it.
        idle(10000);
        assertEquals(about.getString(R.string.thanks_six), thanks.getText().toString());
    }

    @Test
    public void aboutPageDestroyedWhileSwappingALineShowsThatLineLast() {
        ActivityController<FutureAboutActivity> controller = Robolectric.buildActivity(FutureAboutActivity.class).setup();
        // Destroyed 2.5 s after setup, the page ends up showing thanks_two, and no later line
        // replaces it during the next 10 s.
        idle(2500);
        controller.pause().stop().destroy();
        idle(10000);
        TextView thanks = controller.get().findViewById(R.id.thanksTextView);
        assertEquals(controller.get().getString(R.string.thanks_two), thanks.getText().toString());
    }

    // A touch that goes down at x and is lifted at upX.
    private static void touch(FutureAboutActivity activity, float x, float upX) {
        // Down and up share the same y of 800 and are 100 ms apart; only x differs, so the swipe
        // distance is upX minus x.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 800, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, upX, 800, 0));
    }
}

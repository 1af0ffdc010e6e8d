/*
 * Runs the app in Robolectric to reach and capture one screen. It installs the manifest's content
 * providers and builds the start intent from system properties. It then follows up to six started
 * activities, printing and dropping intents that name no component. The last activity built is the
 * reported screen: its visible view tree with ids and texts is printed, then the screen is laid
 * out at 1080 by 1920, drawn with native graphics and written as a PNG.
 */
package com.fa.touch;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in Robolectric (see README): starts the manifest's launcher activity, or the one in
 * -Dactivity (with -Dextras=key=value,...; -Dgrant=permission,... are granted first), follows the
 * screens it opens, prints the screen reached and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's content providers start with the app, as they do on a device.
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is created under its manifest authority; Class.forName fails the run
            // if a provider class is not on the test class path.
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        String name = System.getProperty("activity", "");
        // With no -Dactivity the package's launch intent is used; otherwise an explicit intent
        // names the given class.
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // Each item splits at its first '=', so "a=b=c" gives key "a" with the String value "b=c".
        // Items without '=', including the empty default, are skipped.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        for (String permission : System.getProperty("grant", "").split(",")) {
            // Empty entries, such as the one the empty default splits into, are ignored.
            if (!permission.isEmpty()) shadowOf(app).grantPermissions(permission);
        }
        Activity activity = null;
        // Each hop builds the activity that the intent names and runs the main looper, so start-up
        // work can launch the next screen, then takes the next started intent. The cap of six hops
        // ends a chain of screens that keep launching one another.
        for (int hop = 0; intent != null && hop < 6; hop++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + type.getName() + " " + intent.getExtras());
            activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            // Implicit intents carry no component and cannot be built here, so they are printed
            // and the next started intent is taken instead.
            while (intent != null && intent.getComponent() == null) {
                System.out.println("handed outside: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        // -Dwait=seconds lets the screen's timed reveals run before it is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(System.getProperty("wait", "0"))));
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getName() + " title=\"" + activity.getTitle() + "\"");
        print(root, "  ");
        // Measures and lays out at a fixed 1080 by 1920 pixels, the same size as the bitmap drawn
        // below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Views that built new children while being laid out (on their size change) get the
        // second pass that a device's view root gives them.
        requestPendingLayouts(root);
        // The second measure and layout pass picks up the layouts that were requested just above.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // basedir, when set, anchors the output; otherwise target/screen.png lands under the
        // working directory.
        File png = new File(System.getProperty("basedir", "."), "target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved: " + png.getAbsolutePath());
    }

    /**
     * Views still flagged as needing layout after the first pass are asked again, which also flags
     * their ancestors, so the next measure walks down to them. The walk covers the whole tree.
     */
    private static void requestPendingLayouts(View view) {
        if (view.isLayoutRequested()) {
            view.requestLayout();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                requestPendingLayouts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Prints one line per visible view that has a positive id or is a TextView, indented two more
     * spaces per level. A view that is not VISIBLE hides its whole subtree from the print.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * Ids with no resource entry make getResourceEntryName throw, and the raw number is printed
     * instead.
     */
    private static String idName(View view) {
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + view.getId();
        }
    }
}

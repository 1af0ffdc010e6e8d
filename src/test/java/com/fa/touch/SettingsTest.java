package com.fa.touch;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fa.touch.free.R;
import com.fa.touch.future.settings.FutureAboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens: the root and its pages, the about page, and the older settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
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

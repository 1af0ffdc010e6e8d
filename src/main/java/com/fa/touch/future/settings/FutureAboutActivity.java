/*
 * Shows an about screen whose picture and texts slide up one after another, then cycles a thanks
 * line through seven strings by fading it out and in. Two CountDownTimers drive the cycle.
 * thanksTimer waits two seconds, and when it finishes it starts a one-second timer that swaps the
 * text by thanksIndex and restarts thanksTimer. A horizontal swipe wider than 150 pixels, or the
 * toolbar's up button, closes the screen.
 */
package com.fa.touch.future.settings;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fa.donation.DonateActivity;
import com.fa.touch.free.R;
import com.fa.touch.util.ThemeUtils;

public class FutureAboutActivity extends AppCompatActivity {
	private SharedPreferences preferences;
	private CountDownTimer slideInTimer;
	/**
	 * Chooses the next thanks string; it runs 1 to 7 and wraps back to 1 after the seventh.
	 */
	private int thanksIndex = 1;
	private CountDownTimer thanksTimer;
	/**
	 * X where the current touch went down, compared with the X on release.
	 */
	private float touchStartX;
	private float touchX;

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		setContentView(R.layout.future_about);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Light status bar flags need API 23, so older devices skip them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		}

		// The tinted navigation bar needs both the saved preference and an unlocked state from
		// DonateActivity.
		if (preferences.getBoolean("navigation_color", false) && DonateActivity.isActivityUnlocked(FutureAboutActivity.this)) {
			ThemeUtils.applyNavigationBarColor(FutureAboutActivity.this);
		}

		final TextView thanksTextView = (TextView) findViewById(R.id.thanksTextView);
		// Only onFinish does work and the 20 ms tick is empty, so each message lasts a two-second
		// hold plus the one-second fade timer below.
		thanksTimer = new CountDownTimer(2000, 20) {
			public void onFinish() {
				try {
					// The fade-out runs 1000 ms, the same as the inner timer, so the text changes
					// as it finishes fading.
					YoYo.with(Techniques.FadeOut).duration(1000).playOn(thanksTextView);
					new CountDownTimer(1000, 20) {
						public void onTick(long millisUntilFinished) {
						}

						public void onFinish() {
							try {
								// Example: index 7 sets the credit string and resets to 0, then
								// the increment below makes it 1, so the next round shows
								// thanks_two again.
								if (thanksIndex == 1) {
									thanksTextView.setText(R.string.thanks_two);
								} else if (thanksIndex == 2) {
									thanksTextView.setText(R.string.thanks_six);
								} else if (thanksIndex == 3) {
									thanksTextView.setText(R.string.thanks_seven);
								} else if (thanksIndex == 4) {
									thanksTextView.setText(R.string.thanks_three);
								} else if (thanksIndex == 5) {
									thanksTextView.setText(R.string.thanks_four);
								} else if (thanksIndex == 6) {
									thanksTextView.setText(R.string.thanks_five);
								} else if (thanksIndex == 7) {
									thanksTextView.setText(R.string.madebyfa);
									thanksIndex = 0;
								}
								thanksIndex++;
								YoYo.with(Techniques.FadeIn).duration(1000).playOn(thanksTextView);
								// Only this restart keeps the cycle going, and only while the screen
								// lives. If anything above throws, the exception is dropped and the
								// cycle stops.
								if (!isDestroyed()) {
									thanksTimer.start();
								}
							} catch (Exception e) {
							}
						}
					}.start();
					return;
				} catch (Exception e) {
					return;
				}
			}

			public void onTick(long millisUntilFinished) {
			}
		};
		thanksTimer.start();

		final ImageView aboutImage = (ImageView) findViewById(R.id.AboutImage);
		final TextView captionText = (TextView) findViewById(R.id.textViewSera);
		final TextView mainText = (TextView) findViewById(R.id.textView);

		// Starts the slide-ins after 50 ms: the image at about 50 ms, the caption at about 250 ms,
		// the main text at about 450 ms and the thanks line at about 650 ms.
		slideInTimer = new CountDownTimer(50, 20) {
			public void onTick(long millisUntilFinished) {
			}

			public void onFinish() {
				// Each view is made visible right before its own animation starts.
				aboutImage.setVisibility(View.VISIBLE);
				YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator())
						.playOn(aboutImage);

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						captionText.setVisibility(View.VISIBLE);
						YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator())
								.playOn(captionText);
						handler.postDelayed(new Runnable() {
							public void run() {
								mainText.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator())
										.playOn(mainText);
							}
						}, 200L);
						handler.postDelayed(new Runnable() {
							public void run() {
								thanksTextView.setVisibility(View.VISIBLE);
								YoYo.with(Techniques.SlideInUp).duration(600).interpolate(new AccelerateDecelerateInterpolator())
										.playOn(thanksTextView);
							}
						}, 400L);
					}
				}, 200L);
			}
		};
		slideInTimer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending hold; a fade timer that is already running stops the loop through
		// its isDestroyed check.
		thanksTimer.cancel();
		super.onDestroy();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			default:
				break;
			// Up closes the screen, and super is still called afterwards.
			case android.R.id.home:
				finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Press and release are compared by X only. Down at 100 and up at 300 gives 200, which exceeds
	 * 150 and finishes the screen, while a move of exactly 150 does not.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (MotionEventCompat.getActionMasked(ev)) {
			default:
				result = super.onTouchEvent(ev);
			break;
			case MotionEvent.ACTION_DOWN:
				touchStartX = ev.getX();
				result = super.onTouchEvent(ev);
			break;
			case MotionEvent.ACTION_UP:
				touchX = ev.getX();
				float diff = touchX - touchStartX;
				if (Math.abs(diff) > 150.0F) {
					finish();
				} else if (Math.abs(diff) < 150.0F) {
				}
				// A release is always reported as handled and is not passed to super.
				result = true;
		}
		return result;
	}
}

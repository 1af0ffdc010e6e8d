/*
 * Customizes the PIN lock screen from the lollipin library, which calls these hooks to get the
 * layout and PIN length and to report PIN results. A correct PIN finishes the activity, and a
 * wrong one leaves it open for another try. The forgot-PIN hook only shows an information dialog.
 */
package com.fa.touch.future.activity;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.fa.touch.free.R;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

import uk.me.lewisdeane.ldialogs.CustomDialog;

public class FutureLockActivity extends AppLockActivity {

    @Override
    public void onPinSuccess(int attempts) {
        // A correct PIN closes this screen.
        finish();
    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void showForgotDialog() {

      // Get a reference to resources
      Resources res = getResources();

      // Build the custom dialog
      CustomDialog.Builder builder = new CustomDialog.Builder(this, "Touch Lock", "OK");
      // The body text and the negative button label use the same unlock_text string.
      builder.content(res.getString(R.string.unlock_text));
      builder.darkTheme(false);
      builder.negativeText(res.getString(R.string.unlock_text));
      builder.titleColor(getResources().getColor(android.R.color.black));
      builder.contentColor(getResources().getColor(android.R.color.black));
      builder.rightToLeft(false);

      // Build and display the custom dialog
      CustomDialog customDialog = builder.build();
      // Touching outside does not dismiss the dialog, so it has to be closed from its buttons.
      customDialog.setCanceledOnTouchOutside(false);
      // A transparent window background, so only the dialog's own layout is drawn.
      customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // Both callbacks are empty, so neither button does anything here beyond the dialog's own
      // handling.
      customDialog.setClickListener(new CustomDialog.ClickListener() {
        @Override
        public void onConfirmClick() {
        }

        @Override
        public void onCancelClick() {
        }
      });
      customDialog.show();
    }

    @Override
    public int getContentView() {
        // The library inflates this layout as the lock screen.
        return R.layout.future_lock;
    }

    @Override
    public int getPinLength() {
      // Returns the library's default length unchanged.
      return super.getPinLength();
    }

}

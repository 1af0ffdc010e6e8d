package com.fa.touch.future.activity;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;

import com.fa.touch.free.R;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;

import uk.me.lewisdeane.ldialogs.CustomDialog;

/**
 * Lock screen built on AppLockActivity, overriding the library's hooks.
 */
public class FutureLockActivity extends AppLockActivity {

    @Override
    public void b(int i) {
        // Any call to b(int) closes this screen.
        finish();
    }

    @Override
    public void a(int i) {

    }

    @Override
    public void a() {

      // Get a reference to resources
      Resources res = getResources();

      // Build the custom dialog
      CustomDialog.Builder builder = new CustomDialog.Builder(this, "Touch Lock", "OK");
      builder.a(res.getString(R.string.unlock_text));
      builder.b(false);
      builder.b(res.getString(R.string.unlock_text));
      builder.a(getResources().getColor(android.R.color.black));
      builder.b(getResources().getColor(android.R.color.black));
      builder.a(false);

      // Build and display the custom dialog
      CustomDialog customDialog = builder.a();
      // Touching outside does not cancel the dialog.
      customDialog.setCanceledOnTouchOutside(false);
      // ColorDrawable(0) is fully transparent, so only the dialog's own layout is drawn.
      customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      // Both callbacks are empty, so the dialog's buttons run no extra code here.
      customDialog.a(new CustomDialog.ClickListener() {
        @Override
        public void a() {
        }

        @Override
        public void b() {
        }
      });
      customDialog.show();
    }

    @Override
    public int b() {
        // Layout this lock screen uses.
        return R.layout.future_lock;
    }

    @Override
    public int c() {
      return super.c();
    }

}

package com.fa.touch.audience.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.fa.donation.DonateActivity;
import com.fa.touch.audience.util.IabHelper;
import com.fa.touch.audience.util.IabResult;
import com.fa.touch.audience.util.Purchase;
import com.fa.touch.free.R;

import es.dmoral.toasty.Toasty;

/**
 * The Touch Plus purchase screen. Launches the purchase as soon as billing is set up; a confirmed
 * purchase sets "haspaidplus", a failed one leaves it unset. The screen finishes either way.
 */
public class UpgradeActivity extends AppCompatActivity {

    IabHelper iabHelper;
    protected String sku = "touch_plus";

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (iabHelper == null) {
                return;
            }
            if (result.isSuccess() && purchase.getSku().equals(sku) && getPackageName().equals(purchase.getPackageName())) {
                PreferenceManager.getDefaultSharedPreferences(UpgradeActivity.this).edit().putBoolean("haspaidplus", true).apply();
                Toasty.success(UpgradeActivity.this, getResources().getString(R.string.thanks_success)).show();
            } else {
                Toasty.error(UpgradeActivity.this, getResources().getString(R.string.failure)).show();
            }
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String base64PublicKey;
        if (DonateActivity.isDonationVersion(this)) {
            base64PublicKey = "YOUR_DONATION_BASE64_PUBLIC_KEY";
        } else {
            base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
        }
        iabHelper = new IabHelper(this, base64PublicKey);

        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (iabHelper == null) {
                    return;
                }
                if (!result.isSuccess()) {
                    Toasty.error(UpgradeActivity.this, getResources().getString(R.string.failure)).show();
                    finish();
                    return;
                }
                try {
                    iabHelper.launchPurchaseFlow(UpgradeActivity.this, sku, 1, purchaseFinishedListener, "touchplus");
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    Toasty.error(UpgradeActivity.this, getResources().getString(R.string.failure)).show();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null || !iabHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (iabHelper != null) try {
            iabHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        iabHelper = null;
    }
}

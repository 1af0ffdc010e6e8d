package com.fa.donation;

import com.fa.touch.audience.activity.UpgradeActivity;

/**
 * The donation screen: the purchase screen of UpgradeActivity for the donation SKU, which unlocks
 * the same as Touch Plus.
 */
public class MakeDonationActivity extends UpgradeActivity {

    public MakeDonationActivity() {
        sku = "touch_plus_donate";
    }
}

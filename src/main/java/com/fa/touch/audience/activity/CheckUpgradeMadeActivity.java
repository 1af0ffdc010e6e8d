/*
 * Runs a Google Play in-app billing screen that checks on start which products the user already
 * owns, then hands off to FutureSignUpActivity, while also letting the user buy consumable packs
 * from tiered buttons. onCreate picks a public key, builds an IabHelper and starts its setup. The
 * setup callback registers a purchases-updated receiver, queries the inventory, and may launch the
 * upgrade purchase at once when the launching intent carries the page extra "groups". The
 * inventory listener records an owned upgrade in default shared preferences under "haspaidplus",
 * starts FutureSignUpActivity, finishes, and asks the helper to consume each owned pack. Pack
 * buttons open a text dialog whose input travels with the purchase; finished purchases are checked
 * against the package name and then consumed or recorded. The billing result listeners share the
 * iabHelper field, which onDestroy disposes and nulls so late callbacks return early, and a
 * 12-second timer also moves the user on.
 */
package com.fa.touch.audience.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fa.donation.DonateActivity;
import com.fa.touch.Touch;
import com.fa.touch.audience.util.IabBroadcastReceiver;
import com.fa.touch.audience.util.IabHelper;
import com.fa.touch.audience.util.IabResult;
import com.fa.touch.audience.util.Inventory;
import com.fa.touch.audience.util.Purchase;
import com.fa.touch.free.R;
import com.fa.touch.future.activity.FutureSignUpActivity;
import com.google.firebase.perf.metrics.AppStartTrace;

import es.dmoral.toasty.Toasty;

/**
 * Implements IabBroadcastListener so the IabBroadcastReceiver created in the setup callback, which
 * is given this activity, can call receivedBroadcast and trigger a fresh inventory query.
 */
public class CheckUpgradeMadeActivity extends AppCompatActivity implements IabBroadcastReceiver.IabBroadcastListener {

    /**
     * Shared billing helper for every purchase, query and consume call in this class. It is
     * created in onCreate before setup starts and set to null in onDestroy after dispose. The
     * three billing result listeners begin by returning when it is null, so a callback that
     * arrives after destruction does nothing instead of touching a disposed helper or a finished
     * screen.
     */
    IabHelper iabHelper;
    /**
     * Created and registered inside the setup callback with a filter for the Play Store's
     * PURCHASES_UPDATED action. It is registered whether setup succeeded or not, and each matching
     * broadcast leads to receivedBroadcast.
     */
    IabBroadcastReceiver broadcastReceiver;
    /**
     * One of two keys picked in onCreate by DonateActivity.isDonationVersion and handed to the
     * IabHelper constructor; it has to be assigned before that constructor runs, because the
     * helper is built straight after the choice.
     */
    String base64PublicKey;
    /**
     * Last text the user typed into a purchase dialog, starting empty. The OK handler overwrites
     * it on every confirmation and passes it as the extra-data argument of launchPurchaseFlow, so
     * each purchase carries only the text entered for that purchase.
     */
    private String inputText = "";

    /**
     * Product ID of the upgrade. Unlike the packs below it is never consumed here: a finished or
     * already-owned purchase of it sets the "haspaidplus" preference and sends the user on to
     * FutureSignUpActivity. The setup callback launches it directly with request code 1 when the
     * intent's page extra is "groups".
     */
    String touchPlusSku = "touch_plus";

    /**
     * Product IDs of the consumable packs, compared with Purchase.getSku() by exact string
     * equality, so each must match the product ID set up for the app in Google Play character for
     * character. Each ID also has a pack button in onCreate and a consumeIfOwned call in the
     * inventory listener; adding a pack means adding it in those places and in the
     * purchase-finished chain.
     */
    String instagramFollowers10000 = "10000_instagram_followers";
    String instagramFollowers1000 = "1000_instagram_followers";
    String instagramFollowers2000 = "2000_instagram_followers";
    String instagramFollowers5000 = "5000_instagram_followers";
    String instagramFollowers25000 = "25000_instagram_followers";
    String instagramFollowers50000 = "50000_instagram_followers";
    String instagramFollowers100000 = "100000_instagram_followers";

    String instagramLikes1000 = "1000_instagram_likes";
    String instagramLikes2000 = "2000_instagram_likes";
    String instagramLikes5000 = "5000_instagram_likes";
    String instagramLikes10000 = "10000_instagram_likes";
    String instagramLikes20000 = "20000_instagram_likes";

    String instagramComments1000 = "1000_instagram_comments";
    String instagramComments2000 = "2000_instagram_comments";
    String instagramComments5000 = "5000_instagram_comments";

    String facebookPageLikes1000 = "1000_fbp_likes";
    String facebookPageLikes5000 = "5000_fbp_likes";
    String facebookPageLikes10000 = "10000_fbp_likes";

    String facebookPostLikes1000 = "1000_fbp_post_likes";
    String facebookPostLikes2000 = "2000_fbp_post_likes";
    String facebookPostLikes5000 = "5000_fbp_post_likes";
    String facebookPostLikes10000 = "10000_fbp_post_likes";
    String facebookPostLikes20000 = "20000_fbp_post_likes";
    String facebookPostLikes50000 = "50000_fbp_post_likes";

    String twitterFollowers1000 = "1000_twitter_followers";
    String twitterFollowers2000 = "2000_twitter_followers";
    String twitterFollowers5000 = "5000_twitter_followers";
    String twitterFollowers10000 = "10000_twitter_followers";
    String twitterFollowers25000 = "25000_twitter_followers";
    String twitterFollowers50000 = "50000_twitter_followers";

    String youtubeSubscribers1000 = "1000_yt_followers";
    String youtubeSubscribers3000 = "3000_yt_followers";
    String youtubeViews1000 = "1000_yt_views";
    String youtubeViews2000 = "2000_yt_views";
    String youtubeViews5000 = "5000_yt_views";
    String youtubeViews10000 = "10000_yt_views";
    String youtubeViews25000 = "25000_yt_views";
    String youtubeViews50000 = "50000_yt_views";

    String websiteTraffic1000 = "1000_wt";
    String websiteTraffic5000 = "5000_wt";
    String websiteTraffic10000 = "10000_wt";

    String twitterRetweets10000 = "10000_twitter_retweets";
    String twitterRetweets1000 = "1000_twitter_retweets";
    String twitterRetweets2000 = "2000_twitter_retweets";
    String twitterRetweets5000 = "5000_twitter_retweets";
    String twitterRetweets25000 = "25000_twitter_retweets";
    String twitterRetweets50000 = "50000_twitter_retweets";

    String twitterLikes10000 = "10000_twitter_likes";
    String twitterLikes1000 = "1000_twitter_likes";
    String twitterLikes2000 = "2000_twitter_likes";
    String twitterLikes5000 = "5000_twitter_likes";
    String twitterLikes25000 = "25000_twitter_likes";
    String twitterLikes50000 = "50000_twitter_likes";

    /**
     * Receives the result of each purchase flow once onActivityResult has passed it to the helper.
     * The checks run in a fixed order: disposed helper, failed result, then package check; only a
     * purchase that passes all three reaches the SKU chain, which either starts a consume or, for
     * the upgrade, records it and leaves the screen. A SKU with no matching branch falls through
     * with nothing done.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Null means onDestroy already ran while the Play purchase screen was open; returning
            // here avoids toasts or new billing calls for a screen that is gone.
            if (iabHelper == null) {
                return;
            } else if (result.isFailure()) {
                // A failed result returns before purchase is read, so nothing below runs for it;
                // the user only sees this short toast and stays on the screen.
                Toast.makeText(CheckUpgradeMadeActivity.this, "There was a failure", Toast.LENGTH_SHORT).show();
                return;
            }

            // isPurchaseValid also returns false for a null purchase, so this test has to stay
            // ahead of the getSku calls below, which would throw on null.
            if (!isPurchaseValid(purchase)) {
                Toast.makeText(CheckUpgradeMadeActivity.this, "Error purchasing. Authenticity verification failed.", Toast.LENGTH_SHORT).show();
                return;
            } else if (purchase.getSku().equals(instagramFollowers10000)) {
                // Consuming marks the pack as used up in the store so it can be bought again; the
                // outcome arrives in consumeFinishedListener, which shows the success dialog.
                // Every consumable branch below does the same and differs only in which SKU it
                // matches, so the order of the branches has no effect on the result.
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramFollowers1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramFollowers2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramFollowers5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramFollowers25000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramFollowers50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramLikes1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramLikes2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramLikes5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramLikes10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramLikes20000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPageLikes1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPageLikes5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPageLikes10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes20000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(facebookPostLikes50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers25000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterFollowers50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeSubscribers1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeSubscribers3000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramComments1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramComments2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(instagramComments5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews25000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(youtubeViews50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(websiteTraffic1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(websiteTraffic5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(websiteTraffic10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets25000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterRetweets10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes1000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes2000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes5000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes25000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes50000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(twitterLikes10000)) {
                consumePurchase(iabHelper, purchase);
            } else if (purchase.getSku().equals(touchPlusSku)) {
                // The upgrade is kept rather than consumed. The flag goes into the default shared
                // preferences with apply, which writes to disk in the background but updates the
                // in-memory values at once, so later reads in this process already see true.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CheckUpgradeMadeActivity.this);
                prefs.edit().putBoolean("haspaidplus", true).apply();
                // The next screen starts only after the flag is written, the same order the
                // inventory listener uses for an owned upgrade.
                Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                startActivity(intent);
                // finish() removes this screen from the back stack, so pressing back on the next
                // screen does not return to the billing check.
                finish();
            }
        }
    };

    /**
     * Starts an asynchronous consume whose result goes to consumeFinishedListener. The helper
     * parameter is the caller's iabHelper and is not null-checked here, so callers must make sure
     * it is live, as the purchase listener does with its own check first.
     */
    public void consumePurchase(final IabHelper helper, final Purchase purchase) {
        try {
            helper.consumeAsync(purchase, consumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            // When the helper is busy with another async operation the consume is not queued; the
            // toast shows and the purchase stays owned, where consumeIfOwned can pick it up on a
            // later inventory query.
            Toast.makeText(CheckUpgradeMadeActivity.this, "Error getting followers. Another async operation in progress.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared by consumePurchase and consumeIfOwned, so it runs once for every consume started from
     * either path; when several packs are consumed in turn, each success opens its own dialog. It
     * does not look at which purchase was consumed, so the dialog text is the same for every pack.
     */
    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            // Null means the activity was destroyed before the consume finished; no dialog is
            // built on a dead context.
            if (iabHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                // The dialog is themed through a ContextThemeWrapper with the AlertDialogRequest
                // style, and the message is a plain TextView set as the dialog's view, with its
                // text colour forced to white.
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(CheckUpgradeMadeActivity.this, R.style.AlertDialogRequest));
                builder.setTitle(R.string.success);
                final TextView message = new TextView(CheckUpgradeMadeActivity.this);
                message.setText(R.string.purchase_successful);
                message.setTextColor(getResources().getColor(android.R.color.white));
                builder.setView(message);
                // A null click listener means OK only dismisses the dialog; no further billing
                // step follows a successful consume.
                builder.setPositiveButton("OK", null);
                builder.show();

            } else {
                // On a failed consume the purchase stays owned; consumeIfOwned tries it again the
                // next time the inventory is queried, either at a new launch or after a
                // purchases-updated broadcast.
                Toast.makeText(CheckUpgradeMadeActivity.this, "Error consuming", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Builds the pre-purchase dialog: message becomes the title telling the user what to enter,
     * sku is the product to buy, and requestCode is forwarded to launchPurchaseFlow and comes back
     * through onActivityResult into handleActivityResult. Each button passes its own code, formed
     * as pack size plus a category number; for example 5000 Twitter followers uses 5000 + 5 =
     * 5005. Nothing reaches billing unless the user presses OK.
     */
    public void showPurchaseDialog(String message, final String sku, final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogRequest));
        builder.setTitle(message);
        final EditText editText = new EditText(this);
        // TYPE_CLASS_TEXT gives one free-text field; the text is not checked, so an empty entry
        // still starts the purchase, with an empty string as extra data.
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTextColor(getResources().getColor(android.R.color.white));
        builder.setView(editText);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is read when OK is pressed, not when the dialog opens, and is stored in
                // the field before the purchase flow starts.
                inputText = editText.getText().toString();
                try {
                    // The result arrives later in purchaseFinishedListener through
                    // onActivityResult. If another async operation, such as the startup inventory
                    // query or a consume, is still running, the exception is only printed and the
                    // dialog closes with no purchase started.
                    iabHelper.launchPurchaseFlow(CheckUpgradeMadeActivity.this, sku, requestCode, purchaseFinishedListener, inputText);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
        // The negative button takes its label from the lock_abort string.
        builder.setNegativeButton(R.string.lock_abort, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel closes the dialog without any billing call, leaving inputText at the
                // value from the last confirmed dialog.
                dialog.cancel();
            }
        });
        // Each button tap builds a fresh dialog and EditText, so no text carries over from one
        // dialog to the next.
        builder.show();
    }

    /**
     * Returns false for a null purchase, so callers can pass the result of an inventory lookup
     * straight in. Every purchase path here goes through it: the purchase-finished listener, the
     * upgrade check in the inventory listener and consumeIfOwned. For example, a purchase
     * reporting another package name returns false and is neither consumed nor recorded.
     */
    boolean isPurchaseValid(Purchase purchase) {
        // A purchase is only accepted when it was made for this application
        return purchase != null && getPackageName().equals(purchase.getPackageName());
    }

    /**
     * Called by the IabBroadcastReceiver when a purchases-updated broadcast arrives. It re-queries
     * the whole inventory, so the same listener runs again: recording the upgrade, moving on to
     * FutureSignUpActivity and consuming owned packs. Unlike the billing result listeners it does
     * not test iabHelper for null, so it expects the broadcast to arrive while the helper exists.
     */
    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // If an earlier query or consume is still running, the query is refused and only a
            // toast appears; the inventory is then not checked again for this broadcast.
            iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Toast.makeText(CheckUpgradeMadeActivity.this, "Error querying inventory", Toast.LENGTH_SHORT).show();
        }
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs once for each inventory query, started from the setup callback or from
        // receivedBroadcast. After the null and failure checks it decides the upgrade, starts
        // FutureSignUpActivity and finishes, then requests consumes of owned packs. finish() only
        // schedules destruction, so the consume requests below still run on the live helper within
        // this same call.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null) {
                return;
            }

            // Is it a failure?
            if (result.isFailure()) {
                // On failure nothing is recorded or consumed and the user stays on this screen;
                // the 12-second timer posted in onCreate can still move them on.
                Toast.makeText(CheckUpgradeMadeActivity.this, "Inventory could not be loaded", Toast.LENGTH_SHORT).show();
                return;
            }

            /******
             * Record the Touch Plus purchase, then consume every owned consumable item.
             */
            Purchase touchPurchase = inventory.getPurchase(touchPlusSku);
            // The null test is repeated inside isPurchaseValid, so either way a missing upgrade
            // gives false: no upgrade in the inventory yields null from getPurchase, then false
            // here, and no preference is written.
            Boolean haspaidPlus = touchPurchase != null && isPurchaseValid(touchPurchase);

            // Both branches start FutureSignUpActivity and finish; the only difference is that the
            // owned branch first writes "haspaidplus" as true. Nothing here writes false, so a
            // flag set earlier stays true even when the inventory no longer holds the upgrade.
            if (haspaidPlus) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CheckUpgradeMadeActivity.this);
                prefs.edit().putBoolean("haspaidplus", true).apply();
                Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                startActivity(intent);
                finish();
            }

            // Each pack is looked up by SKU and handed to consumeIfOwned together with that same
            // SKU, which looks the purchase up again; the pair must stay matched, because
            // consumeIfOwned tests the first argument but consumes the lookup of the second. Packs
            // the user does not own come back null and are skipped. If a call finds the helper
            // still busy with a consume started a few lines up, it shows the "Consuming still
            // needed." toast and that pack waits for a later query.
            Purchase instagramFollowers10000Purchase = inventory.getPurchase(instagramFollowers10000);
            consumeIfOwned(instagramFollowers10000Purchase, iabHelper, inventory, instagramFollowers10000);

            Purchase instagramFollowers1000Purchase = inventory.getPurchase(instagramFollowers1000);
            consumeIfOwned(instagramFollowers1000Purchase, iabHelper, inventory, instagramFollowers1000);

            Purchase instagramFollowers2000Purchase = inventory.getPurchase(instagramFollowers2000);
            consumeIfOwned(instagramFollowers2000Purchase, iabHelper, inventory, instagramFollowers2000);

            Purchase instagramFollowers5000Purchase = inventory.getPurchase(instagramFollowers5000);
            consumeIfOwned(instagramFollowers5000Purchase, iabHelper, inventory, instagramFollowers5000);

            Purchase instagramFollowers25000Purchase = inventory.getPurchase(instagramFollowers25000);
            consumeIfOwned(instagramFollowers25000Purchase, iabHelper, inventory, instagramFollowers25000);

            Purchase instagramFollowers50000Purchase = inventory.getPurchase(instagramFollowers50000);
            consumeIfOwned(instagramFollowers50000Purchase, iabHelper, inventory, instagramFollowers50000);

            Purchase instagramFollowers100000Purchase = inventory.getPurchase(instagramFollowers100000);
            consumeIfOwned(instagramFollowers100000Purchase, iabHelper, inventory, instagramFollowers100000);

            Purchase intagramlikes1000Purchase = inventory.getPurchase(instagramLikes1000);
            consumeIfOwned(intagramlikes1000Purchase, iabHelper, inventory, instagramLikes1000);

            Purchase intagramlikes2000Purchase = inventory.getPurchase(instagramLikes2000);
            consumeIfOwned(intagramlikes2000Purchase, iabHelper, inventory, instagramLikes2000);

            Purchase intagramlikes5000Purchase = inventory.getPurchase(instagramLikes5000);
            consumeIfOwned(intagramlikes5000Purchase, iabHelper, inventory, instagramLikes5000);

            Purchase intagramlikes10000Purchase = inventory.getPurchase(instagramLikes10000);
            consumeIfOwned(intagramlikes10000Purchase, iabHelper, inventory, instagramLikes10000);

            Purchase intagramlikes20000Purchase = inventory.getPurchase(instagramLikes20000);
            consumeIfOwned(intagramlikes20000Purchase, iabHelper, inventory, instagramLikes20000);

            Purchase fbplikes1000Purchase = inventory.getPurchase(facebookPageLikes1000);
            consumeIfOwned(fbplikes1000Purchase, iabHelper, inventory, facebookPageLikes1000);

            Purchase fbplikes5000Purchase = inventory.getPurchase(facebookPageLikes5000);
            consumeIfOwned(fbplikes5000Purchase, iabHelper, inventory, facebookPageLikes5000);

            Purchase fbplikes10000Purchase = inventory.getPurchase(facebookPageLikes10000);
            consumeIfOwned(fbplikes10000Purchase, iabHelper, inventory, facebookPageLikes10000);

            Purchase fbppostlikes1000Purchase = inventory.getPurchase(facebookPostLikes1000);
            consumeIfOwned(fbppostlikes1000Purchase, iabHelper, inventory, facebookPostLikes1000);

            Purchase fbppostlikes2000Purchase = inventory.getPurchase(facebookPostLikes2000);
            consumeIfOwned(fbppostlikes2000Purchase, iabHelper, inventory, facebookPostLikes2000);

            Purchase fbppostlikes5000Purchase = inventory.getPurchase(facebookPostLikes5000);
            consumeIfOwned(fbppostlikes5000Purchase, iabHelper, inventory, facebookPostLikes5000);

            Purchase fbppostlikes10000Purchase = inventory.getPurchase(facebookPostLikes10000);
            consumeIfOwned(fbppostlikes10000Purchase, iabHelper, inventory, facebookPostLikes10000);

            Purchase fbppostlikes20000Purchase = inventory.getPurchase(facebookPostLikes20000);
            consumeIfOwned(fbppostlikes20000Purchase, iabHelper, inventory, facebookPostLikes20000);

            Purchase fbppostlikes50000Purchase = inventory.getPurchase(facebookPostLikes50000);
            consumeIfOwned(fbppostlikes50000Purchase, iabHelper, inventory, facebookPostLikes50000);

            Purchase twitterFollowers1000Purchase = inventory.getPurchase(twitterFollowers1000);
            consumeIfOwned(twitterFollowers1000Purchase, iabHelper, inventory, twitterFollowers1000);

            Purchase twitterFollowers2000Purchase = inventory.getPurchase(twitterFollowers2000);
            consumeIfOwned(twitterFollowers2000Purchase, iabHelper, inventory, twitterFollowers2000);

            Purchase twitterFollowers5000Purchase = inventory.getPurchase(twitterFollowers5000);
            consumeIfOwned(twitterFollowers5000Purchase, iabHelper, inventory, twitterFollowers5000);

            Purchase twitterFollowers10000Purchase = inventory.getPurchase(twitterFollowers10000);
            consumeIfOwned(twitterFollowers10000Purchase, iabHelper, inventory, twitterFollowers10000);

            Purchase twitterFollowers25000Purchase = inventory.getPurchase(twitterFollowers25000);
            consumeIfOwned(twitterFollowers25000Purchase, iabHelper, inventory, twitterFollowers25000);

            Purchase twitterFollowers50000Purchase = inventory.getPurchase(twitterFollowers50000);
            consumeIfOwned(twitterFollowers50000Purchase, iabHelper, inventory, twitterFollowers50000);

            Purchase youtubeSubscribers1000Purchase = inventory.getPurchase(youtubeSubscribers1000);
            consumeIfOwned(youtubeSubscribers1000Purchase, iabHelper, inventory, youtubeSubscribers1000);

            Purchase youtubeSubscribers3000Purchase = inventory.getPurchase(youtubeSubscribers3000);
            consumeIfOwned(youtubeSubscribers3000Purchase, iabHelper, inventory, youtubeSubscribers3000);

            Purchase instagramComments1000Purchase = inventory.getPurchase(instagramComments1000);
            consumeIfOwned(instagramComments1000Purchase, iabHelper, inventory, instagramComments1000);

            Purchase instagramComments2000Purchase = inventory.getPurchase(instagramComments2000);
            consumeIfOwned(instagramComments2000Purchase, iabHelper, inventory, instagramComments2000);

            Purchase instagramComments5000Purchase = inventory.getPurchase(instagramComments5000);
            consumeIfOwned(instagramComments5000Purchase, iabHelper, inventory, instagramComments5000);

            Purchase youtubeViews1000Purchase = inventory.getPurchase(youtubeViews1000);
            consumeIfOwned(youtubeViews1000Purchase, iabHelper, inventory, youtubeViews1000);

            Purchase youtubeViews2000Purchase = inventory.getPurchase(youtubeViews2000);
            consumeIfOwned(youtubeViews2000Purchase, iabHelper, inventory, youtubeViews2000);

            Purchase youtubeViews5000Purchase = inventory.getPurchase(youtubeViews5000);
            consumeIfOwned(youtubeViews5000Purchase, iabHelper, inventory, youtubeViews5000);

            Purchase youtubeViews10000Purchase = inventory.getPurchase(youtubeViews10000);
            consumeIfOwned(youtubeViews10000Purchase, iabHelper, inventory, youtubeViews10000);

            Purchase youtubeViews25000Purchase = inventory.getPurchase(youtubeViews25000);
            consumeIfOwned(youtubeViews25000Purchase, iabHelper, inventory, youtubeViews25000);

            Purchase youtubeViews50000Purchase = inventory.getPurchase(youtubeViews50000);
            consumeIfOwned(youtubeViews50000Purchase, iabHelper, inventory, youtubeViews50000);

            Purchase websiteTraffic1000Purchase = inventory.getPurchase(websiteTraffic1000);
            consumeIfOwned(websiteTraffic1000Purchase, iabHelper, inventory, websiteTraffic1000);

            Purchase websiteTraffic5000Purchase = inventory.getPurchase(websiteTraffic5000);
            consumeIfOwned(websiteTraffic5000Purchase, iabHelper, inventory, websiteTraffic5000);

            Purchase websiteTraffic10000Purchase = inventory.getPurchase(websiteTraffic10000);
            consumeIfOwned(websiteTraffic10000Purchase, iabHelper, inventory, websiteTraffic10000);

            Purchase twitterRetweets1000Purchase = inventory.getPurchase(twitterRetweets1000);
            consumeIfOwned(twitterRetweets1000Purchase, iabHelper, inventory, twitterRetweets1000);

            Purchase twitterRetweets2000Purchase = inventory.getPurchase(twitterRetweets2000);
            consumeIfOwned(twitterRetweets2000Purchase, iabHelper, inventory, twitterRetweets2000);

            Purchase twitterRetweets5000Purchase = inventory.getPurchase(twitterRetweets5000);
            consumeIfOwned(twitterRetweets5000Purchase, iabHelper, inventory, twitterRetweets5000);

            Purchase twitterRetweets10000Purchase = inventory.getPurchase(twitterRetweets10000);
            consumeIfOwned(twitterRetweets10000Purchase, iabHelper, inventory, twitterRetweets10000);

            Purchase twitterRetweets25000Purchase = inventory.getPurchase(twitterRetweets25000);
            consumeIfOwned(twitterRetweets25000Purchase, iabHelper, inventory, twitterRetweets25000);

            Purchase twitterRetweets50000Purchase = inventory.getPurchase(twitterRetweets50000);
            consumeIfOwned(twitterRetweets50000Purchase, iabHelper, inventory, twitterRetweets50000);

            Purchase twitterLikes1000Purchase = inventory.getPurchase(twitterLikes1000);
            consumeIfOwned(twitterLikes1000Purchase, iabHelper, inventory, twitterLikes1000);

            Purchase twitterLikes2000Purchase = inventory.getPurchase(twitterLikes2000);
            consumeIfOwned(twitterLikes2000Purchase, iabHelper, inventory, twitterLikes2000);

            Purchase twitterLikes5000Purchase = inventory.getPurchase(twitterLikes5000);
            consumeIfOwned(twitterLikes5000Purchase, iabHelper, inventory, twitterLikes5000);

            Purchase twitterLikes10000Purchase = inventory.getPurchase(twitterLikes10000);
            consumeIfOwned(twitterLikes10000Purchase, iabHelper, inventory, twitterLikes10000);

            Purchase twitterLikes25000Purchase = inventory.getPurchase(twitterLikes25000);
            consumeIfOwned(twitterLikes25000Purchase, iabHelper, inventory, twitterLikes25000);

            Purchase twitterLikes50000Purchase = inventory.getPurchase(twitterLikes50000);
            consumeIfOwned(twitterLikes50000Purchase, iabHelper, inventory, twitterLikes50000);

        }
    };

    /**
     * Consumes one owned pack. A null purchase, meaning the pack is not owned, and a purchase that
     * fails isPurchaseValid are both skipped silently, without a toast. The consume uses
     * inventory.getPurchase(sku) rather than the purchase argument, so both must name the same
     * product, as every call in the inventory listener does. Results reach
     * consumeFinishedListener, so each successful consume shows the success dialog.
     */
    public void consumeIfOwned(final Purchase purchase, final IabHelper helper, final Inventory inventory, String sku) {
        if (purchase != null) {
            if (isPurchaseValid(purchase)) {
                try {
                    helper.consumeAsync(inventory.getPurchase(sku), consumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when the helper is already running another async operation; the pack
                    // stays owned and is tried again on a later inventory query.
                    Toast.makeText(CheckUpgradeMadeActivity.this, "Consuming still needed.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Results of the Play purchase screen come back here. handleActivityResult returns true for a
     * result the helper takes, which it then reports to purchaseFinishedListener; only results it
     * does not take go to the superclass. When iabHelper is null neither happens and the result is
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled by the billing helper, so handle it ourselves
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Records this activity's onCreate time for Firebase Performance start-up tracing, placed
        // before super.onCreate like the onStart and onResume marks further down.
        AppStartTrace.setLauncherActivityOnCreateTime("com.fa.touch.audience.activity.CheckUpgradeMadeActivity");
        super.onCreate(savedInstanceState);
        // The layout has to contain every button ID looked up below, from button through button52
        // plus the eleven category buttons; a missing ID makes findViewById return null and the
        // following setOnClickListener throw.
        setContentView(R.layout.activity_audience);

        // Picks one of two keys depending on whether this build is the donation version; the
        // choice has to be made before the helper is constructed, since the key goes into its
        // constructor.
        if (DonateActivity.isDonationVersion(CheckUpgradeMadeActivity.this)) {
            base64PublicKey = "YOUR_DONATION_BASE64_PUBLIC_KEY";
        } else {
            base64PublicKey = "YOUR_BASE64_PUBLIC_KEY";
        }
        // Billing calls on the helper are made only from the setup callback onward, and from the
        // user actions and broadcasts that can follow it.
        iabHelper = new IabHelper(this, base64PublicKey);

        // Setup finishes asynchronously, so the rest of onCreate, including the button wiring and
        // the progress dialog, normally runs before this callback. Inside it, the receiver
        // registration and the page check run on both outcomes, while the inventory query runs
        // only on success.
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {

                // On failure the user gets an error toast and is sent on to FutureSignUpActivity,
                // but the method does not return, so the receiver registration and the page check
                // below still run.
                if (!result.isSuccess()) {
                    Toasty.error(CheckUpgradeMadeActivity.this, getResources().getString(R.string.failure), Toast.LENGTH_SHORT, true).show();
                    Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                    startActivity(intent);
                    finish();
                }

                // Dynamically register for broadcast messages about updated purchases.
                broadcastReceiver = new IabBroadcastReceiver(CheckUpgradeMadeActivity.this);
                // Only this one action is listened for; each matching broadcast reaches
                // receivedBroadcast through the receiver.
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                registerReceiver(broadcastReceiver, broadcastFilter);

                // Setup successful. Query inventory
                if (result.isSuccess()) {
                    // This query produces the first pass of queryInventoryFinishedListener, which
                    // moves the user on and consumes owned packs.
                    try {
                        iabHelper.queryInventoryAsync(queryInventoryFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        // If the helper is already busy, the query is not retried; the user is
                        // sent on without an inventory check, so nothing is recorded or consumed
                        // on this launch.
                        Toast.makeText(CheckUpgradeMadeActivity.this, "Inventory querying error", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                // The "page" extra is read as a Serializable and cast to String; a missing extra
                // gives null and skips the purchase. Only the value "groups" starts the upgrade
                // purchase, with request code 1 and "touchplus" as extra data.
                String page = (String) getIntent().getSerializableExtra("page");
                if (page != null) {
                    if (page.equals("groups")) {
                        try {
                            // The inventory query started just above may still be running, in
                            // which case this call throws and the catch sends the user on without
                            // a purchase; otherwise the result returns through onActivityResult to
                            // purchaseFinishedListener.
                            iabHelper.launchPurchaseFlow(CheckUpgradeMadeActivity.this, touchPlusSku, 1, purchaseFinishedListener, "touchplus");
                        } catch (IabHelper.IabAsyncInProgressException e) {
                            e.printStackTrace();
                            Intent intent = new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        // A Handler created here on the main thread, so the runnable runs on the UI thread 12000
        // ms, that is 12 seconds, after onCreate posts it. It moves the user on to
        // FutureSignUpActivity when Touch.isActivityVisible reports true at that moment; onResume
        // and onDestroy update Touch through activityResumed and activityDestroyed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Touch.isActivityVisible()) {
                    startActivity(new Intent(CheckUpgradeMadeActivity.this, FutureSignUpActivity.class));
                    finish();
                }
            }
        }, 12000);

        // Each pack button opens the purchase dialog with the platform's required-information
        // text, its SKU and its own request code; for the 10000 Instagram followers pack that code
        // is 10000 + 1 = 10001. The button references are final so the category button's listener
        // can change their visibility.
        final Button instagramFollowers10000Button = (Button) findViewById(R.id.button);
        instagramFollowers10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers10000, 10001);
            }
        });

        final Button instagramFollowers1000Button = (Button) findViewById(R.id.button1);
        instagramFollowers1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers1000, 1001);
            }
        });

        final Button instagramFollowers2000Button = (Button) findViewById(R.id.button2);
        instagramFollowers2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers2000, 2001);
            }
        });

        final Button instagramFollowers5000Button = (Button) findViewById(R.id.button3);
        instagramFollowers5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers5000, 5001);
            }
        });

        final Button instagramFollowers25000Button = (Button) findViewById(R.id.button4);
        instagramFollowers25000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers25000, 25001);
            }
        });

        final Button instagramFollowers50000Button = (Button) findViewById(R.id.button5);
        instagramFollowers50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers50000, 50001);
            }
        });

        final Button instagramFollowers100000Button = (Button) findViewById(R.id.button6);
        instagramFollowers100000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_required_information),
                        instagramFollowers100000, 100001);
            }
        });

        // Tapping the category button shows all seven Instagram follower pack buttons; no listener
        // here hides them again, so repeated taps leave them visible.
        final Button instagramFollowersButton = (Button) findViewById(R.id.buttonIGF);
        instagramFollowersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instagramFollowers10000Button.setVisibility(View.VISIBLE);
                instagramFollowers1000Button.setVisibility(View.VISIBLE);
                instagramFollowers2000Button.setVisibility(View.VISIBLE);
                instagramFollowers5000Button.setVisibility(View.VISIBLE);
                instagramFollowers25000Button.setVisibility(View.VISIBLE);
                instagramFollowers50000Button.setVisibility(View.VISIBLE);
                instagramFollowers100000Button.setVisibility(View.VISIBLE);
            }
        });

        // Instagram likes buttons use category number 2, so 1000 likes gives 1002 and 20000 likes
        // gives 20002.
        final Button instagramLikes1000Button = (Button) findViewById(R.id.button7);
        instagramLikes1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_likes_required_information),
                        instagramLikes1000, 1002);
            }
        });

        final Button instagramLikes2000Button = (Button) findViewById(R.id.button8);
        instagramLikes2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_likes_required_information),
                        instagramLikes2000, 2002);
            }
        });

        final Button instagramLikes5000Button = (Button) findViewById(R.id.button9);
        instagramLikes5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_likes_required_information),
                        instagramLikes5000, 5002);
            }
        });

        final Button instagramLikes10000Button = (Button) findViewById(R.id.button10);
        instagramLikes10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_likes_required_information),
                        instagramLikes10000, 10002);
            }
        });

        final Button instagramLikes20000Button = (Button) findViewById(R.id.button11);
        instagramLikes20000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.instagram_likes_required_information),
                        instagramLikes20000, 20002);
            }
        });

        // Shows the five Instagram likes pack buttons.
        final Button instagramLikesButton = (Button) findViewById(R.id.buttonIGL);
        instagramLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instagramLikes1000Button.setVisibility(View.VISIBLE);
                instagramLikes2000Button.setVisibility(View.VISIBLE);
                instagramLikes5000Button.setVisibility(View.VISIBLE);
                instagramLikes10000Button.setVisibility(View.VISIBLE);
                instagramLikes20000Button.setVisibility(View.VISIBLE);
            }
        });

        // Facebook page likes buttons use category number 3: 1000 gives 1003, 5000 gives 5003 and
        // 10000 gives 10003.
        final Button fbpLikes1000Button = (Button) findViewById(R.id.button12);
        fbpLikes1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbp_likes_required_information),
                        facebookPageLikes1000, 1003);
            }
        });

        final Button fbpLikes5000Button = (Button) findViewById(R.id.button13);
        fbpLikes5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbp_likes_required_information),
                        facebookPageLikes5000, 5003);
            }
        });

        final Button fbpLikes10000Button = (Button) findViewById(R.id.button14);
        fbpLikes10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbp_likes_required_information),
                        facebookPageLikes10000, 10003);
            }
        });

        // Shows the three page likes pack buttons.
        final Button fbpLikesButton = (Button) findViewById(R.id.buttonFBPL);
        fbpLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbpLikes1000Button.setVisibility(View.VISIBLE);
                fbpLikes5000Button.setVisibility(View.VISIBLE);
                fbpLikes10000Button.setVisibility(View.VISIBLE);
            }
        });

        // Facebook post likes buttons use category number 4, from 1004 for the 1000 pack up to
        // 50004 for the 50000 pack.
        final Button fbppostLikes1000Button = (Button) findViewById(R.id.button15);
        fbppostLikes1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes1000, 1004);
            }
        });

        final Button fbppostLikes2000Button = (Button) findViewById(R.id.button16);
        fbppostLikes2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes2000, 2004);
            }
        });

        final Button fbppostLikes5000Button = (Button) findViewById(R.id.button17);
        fbppostLikes5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes5000, 5004);
            }
        });

        final Button fbppostLikes10000Button = (Button) findViewById(R.id.button18);
        fbppostLikes10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes10000, 10004);
            }
        });

        final Button fbppostLikes20000Button = (Button) findViewById(R.id.button19);
        fbppostLikes20000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes20000, 20004);
            }
        });

        final Button fbppostLikes50000Button = (Button) findViewById(R.id.button20);
        fbppostLikes50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.fbpp_likes_required_information),
                        facebookPostLikes50000, 50004);
            }
        });

        // Shows the six post likes pack buttons.
        final Button fbppPostLikesButton = (Button) findViewById(R.id.buttonFBPPL);
        fbppPostLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fbppostLikes1000Button.setVisibility(View.VISIBLE);
                fbppostLikes2000Button.setVisibility(View.VISIBLE);
                fbppostLikes5000Button.setVisibility(View.VISIBLE);
                fbppostLikes10000Button.setVisibility(View.VISIBLE);
                fbppostLikes20000Button.setVisibility(View.VISIBLE);
                fbppostLikes50000Button.setVisibility(View.VISIBLE);
            }
        });

        // Twitter followers buttons use category number 5, from 1005 for 1000 up to 50005 for
        // 50000.
        final Button twitterFollowers1000Button = (Button) findViewById(R.id.button21);
        twitterFollowers1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers1000, 1005);
            }
        });

        final Button twitterFollowers2000Button = (Button) findViewById(R.id.button22);
        twitterFollowers2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers2000, 2005);
            }
        });

        final Button twitterFollowers5000Button = (Button) findViewById(R.id.button23);
        twitterFollowers5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers5000, 5005);
            }
        });

        final Button twitterFollowers10000Button = (Button) findViewById(R.id.button24);
        twitterFollowers10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers10000, 10005);
            }
        });

        final Button twitterFollowers25000Button = (Button) findViewById(R.id.button25);
        twitterFollowers25000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers25000, 25005);
            }
        });

        final Button twitterFollowers50000Button = (Button) findViewById(R.id.button26);
        twitterFollowers50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_followers_required_information),
                        twitterFollowers50000, 50005);
            }
        });

        // Shows the six Twitter follower pack buttons.
        final Button twitterFollowersButton = (Button) findViewById(R.id.buttonTWF);
        twitterFollowersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterFollowers1000Button.setVisibility(View.VISIBLE);
                twitterFollowers2000Button.setVisibility(View.VISIBLE);
                twitterFollowers5000Button.setVisibility(View.VISIBLE);
                twitterFollowers10000Button.setVisibility(View.VISIBLE);
                twitterFollowers25000Button.setVisibility(View.VISIBLE);
                twitterFollowers50000Button.setVisibility(View.VISIBLE);
            }
        });

        // YouTube subscriber buttons use category number 6; the 3000 pack, the only pack of that
        // size, gives 3006.
        final Button youtubeSubscribers1000Button = (Button) findViewById(R.id.button27);
        youtubeSubscribers1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.yt_subs_required_information),
                        youtubeSubscribers1000, 1006);
            }
        });

        final Button youtubeSubscribers3000Button = (Button) findViewById(R.id.button28);
        youtubeSubscribers3000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.yt_subs_required_information),
                        youtubeSubscribers3000, 3006);
            }
        });

        // Shows both YouTube subscriber pack buttons.
        final Button youtubeSubscribersButton = (Button) findViewById(R.id.buttonYTF);
        youtubeSubscribersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtubeSubscribers1000Button.setVisibility(View.VISIBLE);
                youtubeSubscribers3000Button.setVisibility(View.VISIBLE);
            }
        });

        // Instagram comment buttons use category number 7: 1007, 2007 and 5007.
        final Button instagramComments1000Button = (Button) findViewById(R.id.button29);
        instagramComments1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.ig_comments_required_information),
                        instagramComments1000, 1007);
            }
        });

        final Button instagramComments2000Button = (Button) findViewById(R.id.button30);
        instagramComments2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.ig_comments_required_information),
                        instagramComments2000, 2007);
            }
        });

        final Button instagramComments5000Button = (Button) findViewById(R.id.button31);
        instagramComments5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.ig_comments_required_information),
                        instagramComments5000, 5007);
            }
        });

        // Shows the three Instagram comment pack buttons.
        final Button instagramCommentsButton = (Button) findViewById(R.id.buttonIGC);
        instagramCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instagramComments1000Button.setVisibility(View.VISIBLE);
                instagramComments2000Button.setVisibility(View.VISIBLE);
                instagramComments5000Button.setVisibility(View.VISIBLE);
            }
        });

        // YouTube views buttons use category number 8, from 1008 for 1000 views up to 50008 for
        // 50000.
        final Button youtubeViews1000Button = (Button) findViewById(R.id.button32);
        youtubeViews1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews1000, 1008);
            }
        });

        final Button youtubeViews2000Button = (Button) findViewById(R.id.button33);
        youtubeViews2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews2000, 2008);
            }
        });

        final Button youtubeViews5000Button = (Button) findViewById(R.id.button34);
        youtubeViews5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews5000, 5008);
            }
        });

        final Button youtubeViews10000Button = (Button) findViewById(R.id.button35);
        youtubeViews10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews10000, 10008);
            }
        });

        final Button youtubeViews25000Button = (Button) findViewById(R.id.button36);
        youtubeViews25000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews25000, 25008);
            }
        });

        final Button youtubeViews50000Button = (Button) findViewById(R.id.button37);
        youtubeViews50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.youtube_views_required_information),
                        youtubeViews50000, 50008);
            }
        });

        // Shows the six YouTube views pack buttons.
        final Button youtubeViewsButton = (Button) findViewById(R.id.buttonYTV);
        youtubeViewsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                youtubeViews1000Button.setVisibility(View.VISIBLE);
                youtubeViews2000Button.setVisibility(View.VISIBLE);
                youtubeViews5000Button.setVisibility(View.VISIBLE);
                youtubeViews10000Button.setVisibility(View.VISIBLE);
                youtubeViews25000Button.setVisibility(View.VISIBLE);
                youtubeViews50000Button.setVisibility(View.VISIBLE);
            }
        });

        // Website traffic buttons use category number 9: 1009, 5009 and 10009.
        final Button websiteTraffic1000Button = (Button) findViewById(R.id.button38);
        websiteTraffic1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.website_traffic_required_information),
                        websiteTraffic1000, 1009);
            }
        });

        final Button websiteTraffic5000Button = (Button) findViewById(R.id.button39);
        websiteTraffic5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.website_traffic_required_information),
                        websiteTraffic5000, 5009);
            }
        });

        final Button websiteTraffic10000Button = (Button) findViewById(R.id.button40);
        websiteTraffic10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.website_traffic_required_information),
                        websiteTraffic10000, 10009);
            }
        });

        // Shows the three website traffic pack buttons.
        final Button websiteTrafficButton = (Button) findViewById(R.id.buttonWTF);
        websiteTrafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                websiteTraffic1000Button.setVisibility(View.VISIBLE);
                websiteTraffic5000Button.setVisibility(View.VISIBLE);
                websiteTraffic10000Button.setVisibility(View.VISIBLE);
            }
        });

        // Retweet buttons use category number 10, so 1000 gives 1010 and 50000 gives 50010.
        final Button twitterRetweets1000Button = (Button) findViewById(R.id.button41);
        twitterRetweets1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets1000, 1010);
            }
        });

        final Button twitterRetweets2000Button = (Button) findViewById(R.id.button42);
        twitterRetweets2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets2000, 2010);
            }
        });

        final Button twitterRetweets5000Button = (Button) findViewById(R.id.button43);
        twitterRetweets5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets5000, 5010);
            }
        });

        final Button twitterRetweets10000Button = (Button) findViewById(R.id.button44);
        twitterRetweets10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets10000, 10010);
            }
        });

        final Button twitterRetweets25000Button = (Button) findViewById(R.id.button45);
        twitterRetweets25000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets25000, 25010);
            }
        });

        final Button twitterRetweets50000Button = (Button) findViewById(R.id.button46);
        twitterRetweets50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_retweets_required_information),
                        twitterRetweets50000, 50010);
            }
        });

        // Shows the six retweet pack buttons.
        final Button twitterRetweetsButton = (Button) findViewById(R.id.buttonTWR);
        twitterRetweetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterRetweets1000Button.setVisibility(View.VISIBLE);
                twitterRetweets2000Button.setVisibility(View.VISIBLE);
                twitterRetweets5000Button.setVisibility(View.VISIBLE);
                twitterRetweets10000Button.setVisibility(View.VISIBLE);
                twitterRetweets25000Button.setVisibility(View.VISIBLE);
                twitterRetweets50000Button.setVisibility(View.VISIBLE);
            }
        });

        // Twitter likes buttons use category number 11. Because pack sizes differ by at least 1000
        // and the largest category number is 11, no two buttons share a code: 10000 Twitter likes
        // gives 10011, while 10000 Instagram followers gives 10001.
        final Button twitterLikes1000Button = (Button) findViewById(R.id.button47);
        twitterLikes1000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes1000, 1011);
            }
        });

        final Button twitterLikes2000Button = (Button) findViewById(R.id.button48);
        twitterLikes2000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes2000, 2011);
            }
        });

        final Button twitterLikes5000Button = (Button) findViewById(R.id.button49);
        twitterLikes5000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes5000, 5011);
            }
        });

        final Button twitterLikes10000Button = (Button) findViewById(R.id.button50);
        twitterLikes10000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes10000, 10011);
            }
        });

        final Button twitterLikes25000Button = (Button) findViewById(R.id.button51);
        twitterLikes25000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes25000, 25011);
            }
        });

        final Button twitterLikes50000Button = (Button) findViewById(R.id.button52);
        twitterLikes50000Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPurchaseDialog(getResources().getString(R.string.twitter_likes_required_information),
                        twitterLikes50000, 50011);
            }
        });

        // Shows the six Twitter likes pack buttons; the order of the setVisibility calls has no
        // effect.
        final Button twitterLikesButton = (Button) findViewById(R.id.buttonTWL);
        twitterLikesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterLikes10000Button.setVisibility(View.VISIBLE);
                twitterLikes1000Button.setVisibility(View.VISIBLE);
                twitterLikes2000Button.setVisibility(View.VISIBLE);
                twitterLikes5000Button.setVisibility(View.VISIBLE);
                twitterLikes25000Button.setVisibility(View.VISIBLE);
                twitterLikes50000Button.setVisibility(View.VISIBLE);
            }
        });

        // Category buttons start hidden
        instagramFollowersButton.setVisibility(View.GONE);
        // The eleven category buttons are hidden once their listeners are set; their listeners can
        // only run while a category button is visible.
        instagramLikesButton.setVisibility(View.GONE);
        fbpLikesButton.setVisibility(View.GONE);
        fbppPostLikesButton.setVisibility(View.GONE);
        twitterFollowersButton.setVisibility(View.GONE);
        twitterLikesButton.setVisibility(View.GONE);
        twitterRetweetsButton.setVisibility(View.GONE);
        youtubeSubscribersButton.setVisibility(View.GONE);
        youtubeViewsButton.setVisibility(View.GONE);
        instagramCommentsButton.setVisibility(View.GONE);
        websiteTrafficButton.setVisibility(View.GONE);

        // Indeterminate spinner, set by the fourth argument true, with the please-wait title and
        // the checking-purchases message. It is not kept in a field and stays up while the
        // inventory check runs, until this activity finishes.
        ProgressDialog.show(this, getResources().getString(R.string.please_wait_points),
                getResources().getString(R.string.checking_purchases), true).show();
    }

    /**
     * Runs after super.onDestroy; disposing and then nulling the helper is what lets the billing
     * result listeners drop results that arrive later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (iabHelper != null) try {
            // A dispose refused because an async operation is still running is only printed; the
            // field is nulled anyway on the next step.
            iabHelper.dispose();
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
        // Set to null outside the try, so it happens whether or not dispose threw, and every later
        // billing callback returns early.
        iabHelper = null;

        // Tells Touch this screen is gone, paired with activityResumed in onResume; the 12-second
        // timer consults Touch.isActivityVisible.
        Touch.activityDestroyed();
    }

    @Override
    protected void onResume() {
        // Firebase Performance start-up mark for onResume, made before super.onResume like the
        // onCreate and onStart marks.
        AppStartTrace.setLauncherActivityOnResumeTime("com.fa.touch.audience.activity.CheckUpgradeMadeActivity");
        super.onResume();
        // Called on every resume, including the return from the Play purchase screen, so Touch is
        // updated each time this screen comes back to the front.
        Touch.activityResumed();
    }

    @Override
    protected void onStart() {
        // onStart mark; together with the onCreate and onResume marks it gives Firebase
        // Performance the launch timings of this activity.
        AppStartTrace.setLauncherActivityOnStartTime("com.fa.touch.audience.activity.CheckUpgradeMadeActivity");
        super.onStart();
    }
}

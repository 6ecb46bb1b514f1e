/*
 * Drives SplashActivity under Robolectric and checks what a launch leaves behind: the open count
 * in the "mypref" preferences, the offer values copied from remote config, and which activity
 * opens next. The remote config listener runs off the main thread, so the tests poll the
 * preferences before they advance the main looper. Idling the looper then delivers the ad failure
 * or the timed step that starts MainActivity. The last test calls the billing listener directly,
 * with hand-made results.
 */
package com.pridanor.photo.effects.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pridanor.photo.effects.photoeditor.preferences.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/** Launch (issue 2) and the purchase check on launch (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * The activities write their preferences through the same application, so values read through
     * this context are the ones they stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    /** Waits for the remote config listener, which runs on the splash's own thread pool. */
    private void awaitOfferPack() throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 s, while premium_pack_id still reads "no".
        // If the value never changes, the loop just ends and the assertions after it fail.
        for (int i = 0; i < 100 && SharedPrefs.getSomeStringValue(context, "premium_pack_id").equals("no"); i++) {
            Thread.sleep(50);
        }
        // The extra 200 ms gives the other values checked afterwards time to be stored as well.
        Thread.sleep(200);
    }

    @Test
    public void launchCountsOpensStoresOfferAndOpensHome() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressbar).getVisibility());
        assertEquals(1, prefs().getInt("number_of_opens", 0));
        // A second launch in the same test reads the stored count and raises it to 2, which shows
        // the count persists across activity instances.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(2, prefs().getInt("number_of_opens", 0));

        awaitOfferPack();
        assertEquals("ads_free", SharedPrefs.getSomeStringValue(context, "premium_pack_id"));
        assertEquals("offer_pack", SharedPrefs.getSomeStringValue(context, "offer_pack_id"));
        assertFalse(SharedPrefs.getSomeStringValue(context, "share_text").equals("no"));

        // No ad loads, so the failure callback opens the home screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent recorded by the splash is reused to build MainActivity, as the system would
        // start it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(home.findViewById(R.id.card_camera));
        assertNotNull(home.findViewById(R.id.card_gallery));
    }

    @Test
    public void purchasedLaunchKeepsFlagWithoutStoreAndOpensHomeAfterThreeSeconds() throws Exception {
        // commit() writes synchronously, so the flag is in place before the splash is created.
        prefs().edit().putBoolean("isPurchased", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitOfferPack();

        // Looper time here is virtual. At 2900 ms nothing has started yet; 200 ms more, 3100 ms in
        // all, passes the three-second mark by which MainActivity must have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The real billing client finds no store, so the stored flag is left as it was.
        assertTrue(prefs().getBoolean("isPurchased", false));
    }

    @Test
    public void purchaseWithoutValidSignatureIsRefusedAndCancelIsToasted() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A well-formed purchase JSON with a signature that the test expects verification to
        // reject.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + context.getPackageName()
                + "\",\"productId\":\"ads_free\",\"purchaseTime\":1,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "c2lnbmF0dXJl");
        // Calling the listener directly skips the billing client. With OK the purchase reaches the
        // signature check, and isPurchased must stay false.
        splash.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase));
        assertFalse(prefs().getBoolean("isPurchased", false));

        // USER_CANCELED arrives with a null purchase list, which the listener must tolerate while
        // it shows the cancel toast.
        splash.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Only the response code is set. Everything else in the result keeps the builder's defaults.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}

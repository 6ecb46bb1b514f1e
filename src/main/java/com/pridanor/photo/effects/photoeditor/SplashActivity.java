/*
 * Routes each launch from the splash screen to MainActivity while keeping a locally stored
 * purchase flag in step with Play Billing. onCreate bumps a persisted open counter, reads the flag
 * stored by an earlier run and starts a Remote Config fetch that runs in the background. Only
 * after that fetch succeeds and its offer JSON parses does the billing client connect. Once
 * connected, queryPurchase and handlePurchase rewrite the flag in the "mypref" file, and
 * initiatePurchase loads product details. Separately, an unpurchased launch starts an interstitial
 * load at once, and the ad callbacks open MainActivity on dismissal or on failure.
 */
package com.pridanor.photo.effects.photoeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pridanor.photo.effects.photoeditor.preferences.SharedPrefs;
import com.pridanor.photo.effects.photoeditor.utils.Security;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that counts app opens, loads Remote Config, starts Play Billing to refresh the
 * stored purchase flag, and then either goes to MainActivity or shows a splash interstitial
 * first.
 */
public class SplashActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    String TAG = "TAG";
    private static final String admob_interstitial_splash ="admob_splash_inter";
    /**
     * admob_inter_splash starts true and gates the ad branches of initViews. offer_active stays
     * false until the Remote Config callback parses the offer entry, and that callback runs before
     * billing starts, so initiatePurchase sees the parsed value.
     */
    private boolean admob_inter_splash = true,offer_active;
    /**
     * Holds the interstitial from the latest successful load. It is set in onAdLoaded and reset to
     * null after dismissal, after a failed show or load, and on the purchased path, and initViews
     * tests it for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences sharedPreferences;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    /**
     * Filled from the SKU details response by matching each entry's SKU string. Either one stays
     * null when the store returns no entry for its ID.
     */
    private SkuDetails originalProduct,offerProduct;
    private BillingClient billingClient;
    /**
     * onCreate, initViews and the billing helpers all read or write this one file under
     * PURCHASE_KEY, so a flag written by a billing callback is seen by later reads in the same
     * run.
     */
    public static final String PREF_FILE = "mypref";
    public static final String PURCHASE_KEY = "isPurchased";
    /**
     * handlePurchase treats both of these SKUs the same: a verified, purchased item of either kind
     * sets the stored purchase flag to true.
     */
    public static final String PRODUCT_ID="ads_free";
    public static final String OFFER_ID="offer_pack";
    private JSONObject jsnobject;
    private  String offer_percent;
    private SharedPreferences.Editor editor;
    /**
     * Count of launches, persisted under "number_of_opens" and incremented once per onCreate.
     */
    private int number_of_opens;

    /**
     * Bounds for RandomNumberToDisplayIAPScreen, which stores its draw in number.
     */
    private int number;
    private int min = 1;
    private final int max = 10;

    long original_price_in_macros = 0;
    long offer_price_in_macros = 0;


    ProgressDialog pd;



    /**
     * The open counter is updated before any other work. With nothing stored yet, getInt returns 0
     * and the first launch writes 1. apply() writes to disk in the background, but the in-memory
     * value is visible at once to later reads through this same preferences object.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        sharedPreferences = getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        number_of_opens = sharedPreferences.getInt("number_of_opens", 0);
        number_of_opens = number_of_opens + 1;
        editor.putInt("number_of_opens", number_of_opens);
        editor.apply();

        // The fetch only starts here and finishes later. The isPurchased value read below
        // therefore comes from an earlier launch, not from the billing refresh that this fetch
        // eventually triggers.
        firebaseRemoteConfigData();
        boolean isPurchased = sharedPreferences.getBoolean(PURCHASE_KEY, false);
        if(isPurchased){
            // Purchased users get no ad load and reach MainActivity after a fixed 3000 ms, and
            // this activity finishes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent goHome = new Intent(com.pridanor.photo.effects.photoeditor.SplashActivity.this, MainActivity.class);
                    startActivity(goHome);
                    mInterstitialAd=null;
                    finish();

                }
            }, 3000);
        }
        else {
            // For unpurchased users the ad load starts straight away with no delay. The splash
            // stays up until the load callback either shows the ad or opens MainActivity. setAds
            // logs through mFirebaseAnalytics, which firebaseRemoteConfigData has already set one
            // line above.
            setAds();
        }

        // SRC_IN keeps the shape and alpha of the spinner drawable and replaces its color with the
        // white resource.
        int color = ContextCompat.getColor(this, R.color.white);
        ProgressBar progressBar = findViewById(R.id.progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

    }

    /**
     * nextInt(max - min + 1) with min 1 and max 10 is nextInt(10), which gives 0 to 9. Adding min
     * shifts that to 1 to 10 inclusive.
     */
    private void RandomNumberToDisplayIAPScreen() {
        Random random = new Random();
        number = random.nextInt(max - min + 1) + min;

    }

    /**
     * Tags the analytics user with the current screen, sets up Remote Config and starts
     * fetchAndActivate. Its listener parses the offer entry, stores three strings and then starts
     * billing. On failure it does none of this.
     */
    private void firebaseRemoteConfigData() {

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("Current_Screen","Splash Screen");

        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        // A minimum fetch interval of 3600 seconds means a fetch within an hour of the last one
        // returns cached values. The XML defaults cover any key the backend has not set.
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // The pool has a fixed size of twice the core count and an unbounded queue. On 4 cores
        // that is 8 threads. The completion listener therefore runs on a pool thread, not the UI
        // thread.
        final int processors = Runtime.getRuntime().availableProcessors();
        ThreadPoolExecutor ex = new ThreadPoolExecutor(processors * 2, processors * 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        // The task result is true when newly fetched values were activated by this call, and false
        // when the active values were already current. Either result counts as success below.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(ex, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // The pool serves this one listener, so it is shut down once the listener runs.
                ex.shutdown();
                // When the fetch fails, no billing connection is made on this launch, so the
                // stored purchase flag keeps its old value.
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                    Log.d("TAG", "Config params updated: " + updated);
                    // The offer_pack parameter must be a JSON object with a "data" array, and only
                    // its first element is read. A missing key or a malformed string throws
                    // JSONException, which is caught below, and then startBillingConnection is
                    // skipped.
                    String json = firebaseRemoteConfig.getString("offer_pack");
                    try {
                        jsnobject = new JSONObject(json);
                        JSONArray data = jsnobject.getJSONArray("data");
                        JSONObject myEffects = data.getJSONObject(0);
                        // The keys read are active, packname, offer, productID, offerpack and
                        // share. getBoolean and getString throw when a key is absent, which aborts
                        // the whole block.
                        offer_active = myEffects.getBoolean("active");
                        String packname = myEffects.getString("packname");
                        offer_percent = myEffects.getString("offer");
                        String productID = myEffects.getString("productID");
                        String offerpack_main = myEffects.getString("offerpack");
                        String shareString = myEffects.getString("share");

                        // These strings are written through the SharedPrefs helper, not the
                        // "mypref" editor. The write happens before billing starts.
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"premium_pack_id",productID);
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"offer_pack_id",offerpack_main);
                        SharedPrefs.setSomeStringValue(getApplicationContext(),"share_text",shareString);

                        // Billing starts only after a full parse, which is what makes offer_active
                        // valid by the time initiatePurchase reads it.
                        startBillingConnection();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

    }

    /**
     * Builds a new client with this activity as the purchase listener, so results of any billing
     * flow arrive in onPurchasesUpdated. The Play Billing builder requires enablePendingPurchases.
     */
    private void startBillingConnection() {
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is only logged. There is no reconnect here, so later calls on this
                // client have no live connection to use.
                Log.d("TAG", "Config params updated: disconnected ");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Readiness is checked on the client itself rather than by reading the response
                // code in billingResult.
                if (billingClient.isReady()) {
                    // queryPurchase refreshes the stored flag from owned items.
                    // initiatePurchase(false) only loads SKU details, because a false argument
                    // keeps setFlowParams from launching the purchase sheet.
                    queryPurchase();
                    initiatePurchase(false);
                } else {

                    Log.d("TAG", "Config params updated: disconnected ");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingClient is only created in startBillingConnection, so it is still null when the
        // config fetch failed or never finished.
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    /**
     * Mode 0 is MODE_PRIVATE, so this opens the same file as the sharedPreferences field.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences(PREF_FILE, 0);
    }

    /**
     * When the key has never been written, the default of false is returned.
     */
    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean(PURCHASE_KEY, false);
    }

    /**
     * Each call returns a fresh editor, so edits made through one editor do not carry over to
     * another.
     */
    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(PREF_FILE, 0);
        return pref.edit();
    }

    /**
     * commit() writes synchronously and its boolean result is ignored. Because the file is shared,
     * the next read in onCreate or initViews sees the new value.
     */
    private void savePurchaseValueToPref(boolean value) {
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
        getPreferenceEditObject().putBoolean(PURCHASE_KEY, value).commit();
    }

    /**
     * The list always holds PRODUCT_ID and adds OFFER_ID only when offer_active is set. For
     * example, an active offer queries both "ads_free" and "offer_pack" in one INAPP request.
     */
    private void initiatePurchase(boolean fromClick) {
        List<String> skuList = new ArrayList<>();
        skuList.add(PRODUCT_ID);
        if (offer_active){
            skuList.add(OFFER_ID);
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // On any non-OK code nothing is stored, and originalProduct and
                        // offerProduct keep their previous values.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The matching and the flow launch are posted to the UI thread, and
                            // launchBillingFlow is given this activity.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Entries are matched by exact SKU string, and any entry
                                    // matching neither ID is ignored.
                                    for (int i=0;i<skuDetailsList.size();i++){
                                        if (skuDetailsList.get(i).getSku().equals(PRODUCT_ID)) {
                                            originalProduct = skuDetailsList.get(i);
                                        }
                                        else if (skuDetailsList.get(i).getSku().equals(OFFER_ID)){
                                            offerProduct = skuDetailsList.get(i);
                                        }
                                    }
                                    // An active offer sends the offer product to setFlowParams,
                                    // and otherwise the regular product is used.
                                    if (offer_active){
                                        setFlowParams(fromClick,offerProduct);
                                    }else {
                                        setFlowParams(fromClick,originalProduct);
                                    }
                                }
                            });
                        }
                    }
                });
    }


    /**
     * Builds flow parameters for one product and launches the purchase sheet only when initflow is
     * true.
     */
    private void setFlowParams(boolean initflow,SkuDetails skuDetails){
        BillingFlowParams flowParams = null;
        // Any exception from the builder is logged under the "INAPP" tag and leaves flowParams
        // null.
        try {
            flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            // Retrieve a value for "skuDetails" by calling querySkuDetailsAsync().
        } catch (Exception e) {
            Log.d("INAPP", "SKU" + e.getLocalizedMessage());
        }
        if (initflow) {
            billingClient.launchBillingFlow(SplashActivity.this, flowParams);
        }
    }

    /**
     * After 6000 ms, decides between MainActivity and the splash interstitial from the open
     * counter. For example, with show_ads_number_of_opens at 4, opens 1 to 3 go straight home.
     * Open 4 uses the equal branch. Opens 5 and later use the greater-than branch, which loads
     * another ad after dismissal.
     */
    private void initViews() {

        // A Handler built with no arguments uses the looper of the calling thread, so the runnable
        // runs on that thread after 6000 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This local shadows the field and re-reads the stored counter, which onCreate has
                // already incremented. Both values default to 4 when absent, so a missing counter
                // lands in the equal branch.
                int number_of_opens = sharedPreferences.getInt("number_of_opens", 4);
                int show_ads_number_of_opens = sharedPreferences.getInt("show_ads_number_of_opens", 4);

                // The flag is re-read after the delay, so a value written by a billing callback
                // during those 6000 ms takes effect.
                boolean isPurchased = sharedPreferences.getBoolean(PURCHASE_KEY, false);

                if (isPurchased) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                else if(admob_inter_splash){

                // With no loaded ad, this branch goes straight to MainActivity.
                if (number_of_opens == show_ads_number_of_opens) {

                    // The callback is attached right after show() on the same thread, before the
                    // ad can be dismissed.
                    if (mInterstitialAd != null) {

                        if (!isPurchased) {

                        mInterstitialAd.show(SplashActivity.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // Dismissal starts MainActivity without calling finish(), so this
                                // activity stays in the back stack.
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Each impression logs SPLASHSCREEN_AD_RENDERED with an item id,
                                // an item name and a content type.
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_ONE");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_AD_IMPRESSION");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");
                                mFirebaseAnalytics.logEvent("SPLASHSCREEN_AD_RENDERED", bundle);


                            }
                        });
                    }

                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                else if (number_of_opens >= show_ads_number_of_opens) {
                    // This branch differs from the equal branch by re-checking the flag, logging
                    // it, and reloading an ad after dismissal.
                    if (mInterstitialAd != null) {
                        Log.d("PURCHASE",""+isPurchased);
                        if (isPurchased){
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();

                        }
                        else{

                        mInterstitialAd.show(SplashActivity.this);

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                startActivity(intent);
                                mInterstitialAd = null;
                                // setAds starts a new load, and its onAdLoaded shows the new ad as
                                // soon as it arrives.
                                setAds();
                            }

                            @Override
                            public void onAdImpression() {
                                Bundle bundle = new Bundle();
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_ONE");
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_AD_IMPRESSION");
                                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");
                                mFirebaseAnalytics.logEvent("SPLASHSCREEN_AD_RENDERED", bundle);
                            }
                        });

                        }


                    }
                    else {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Counts below the threshold go straight to MainActivity and finish this
                    // activity.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
            }

        }, 6000);
    }

    /**
     * Logs an ad-request event and then loads the interstitial for the unit id in
     * R.string.splash_interstitial. Its callbacks decide when MainActivity opens.
     */
    public void setAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "AD_REQUEST");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SPLASH_ADREQUEST");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial AD Request");
        mFirebaseAnalytics.logEvent("SPLASH_ADREQUESTED", bundle);

        // Every terminal callback in this load path starts MainActivity without calling finish():
        // failure to load, dismissal, failure to show, and a null ad.
        InterstitialAd.load(this, getResources().getString(R.string.splash_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error.
                        super.onAdFailedToLoad(loadAdError);

                            // A failed load clears any earlier ad and opens MainActivity, so the
                            // user is not left on the splash screen.
                            mInterstitialAd = null;
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);

                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A loaded ad is shown immediately, so no launch-count rule applies on
                        // this path.
                        mInterstitialAd = interstitialAd;
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(SplashActivity.this);
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();

                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Track AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");
                                    mFirebaseAnalytics.logEvent("Splash_AdDismissed", bundle);

                                    // The dismissal event is logged before navigating, and the ad
                                    // reference is then dropped.
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    mInterstitialAd = null;
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    super.onAdFailedToShowFullScreenContent(adError);
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Track AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");
                                    mFirebaseAnalytics.logEvent("splash_failed", bundle);

                                    // A failure to show still leads to MainActivity, so the user
                                    // moves on whether or not the ad appeared.
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    mInterstitialAd = null;

                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Track AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AD Events");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS");
                                    mFirebaseAnalytics.logEvent("splash_impression", bundle);

                                }

                                // Fires when the ad covers the screen and logs
                                // splash_ad_shown_to_the_user, which is separate from the
                                // impression event.
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ADs Frequency");
                                    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Interstitial ADS Frequency");
                                    mFirebaseAnalytics.logEvent("splash_ad_shown_to_the_user", bundle);
                                }
                            });
                        } else {
                            // Starts MainActivity if the load callback delivers a null ad.
                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Receives results from any billing flow started on this client.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // OK with a non-null list hands the purchases to handlePurchase. OK with a null list
        // reaches the generic error toast at the end.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchase(purchases);
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An item the user already owns triggers a query of existing purchases, which re-syncs
            // the stored flag.
            queryPurchase();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * On an OK acknowledgement this listener stores the flag as true and shows a confirmation
     * toast.
     */
    AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {

        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                //if purchase is acknowledged
                savePurchaseValueToPref(true);
                Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
            }
        }
    };

    // Returns true when the signature is NOT valid (or cannot be checked).
    private boolean verifyValidSignature(String signedData, String signature) {
        // An IOException from Security.verifyPurchase is treated the same as a failed check. The
        // result is inverted so callers can return early on true.
        boolean result;
        try {
            result = Security.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY", signedData, signature);
        } catch (IOException e) {
            return true;
        }
        return !result;
    }

    /**
     * handlePurchase passes this listener. It stores true only on an OK response, shows no toast,
     * and leaves the flag unchanged otherwise.
     */
    AcknowledgePurchaseResponseListener acknowledgeListner = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode()
                    == BillingClient.BillingResponseCode.OK) {
                savePurchaseValueToPref(true);
            }
        }
    };

    /**
     * Walks the purchases, skipping any item that is not in the PURCHASED state, such as a pending
     * purchase. A verified item of either SKU is acknowledged if needed, and the flag is set to
     * true either directly or once the acknowledgement returns OK.
     */
    private void handlePurchase(List<Purchase> purchases) {
        for (Purchase purchases1 : purchases) {
            // Only items whose SKUs include PRODUCT_ID and whose state is PURCHASED enter here.
            // Items with OFFER_ID are handled by the next branch.
            if (purchases1.getSkus().contains(PRODUCT_ID) && purchases1.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A failed check returns from the whole method, so no purchase later in the list
                // is processed.
                if (verifyValidSignature(purchases1.getOriginalJson(), purchases1.getSignature())) {
                    Log.d("INVALID", purchases1.getPurchaseToken() + purchases1.getDeveloperPayload());
                    return;
                }

                // For an unacknowledged purchase, the flag is written only in acknowledgeListner
                // and only when the acknowledgement returns OK.
                if (!purchases1.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchases1.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListner);
                } else {
                    // An acknowledged purchase sets the flag at once, and the check skips the
                    // write when it is already true.
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true);
                    }

                }
            }
            else if (purchases1.getSkus().contains(OFFER_ID) && purchases1.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // The offer branch repeats the same verify, acknowledge and store steps, and a
                // failed check again ends the loop.
                if (verifyValidSignature(purchases1.getOriginalJson(), purchases1.getSignature())) {
                    Log.d("INVALID_IAP", purchases1.getPurchaseToken() + "\n"+ purchases1.getDeveloperPayload());
                    return;
                }

                if (!purchases1.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchases1.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListner);
                } else {
                    if (!getPurchaseValueFromPref()) {
                        savePurchaseValueToPref(true);
                    }

                }
            }
        }
    }

    /**
     * Asks the connected client for owned INAPP purchases and turns the answer into the stored
     * flag.
     */
    private void queryPurchase() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // The list is acted on without reading the response code. A non-empty list goes to
                // handlePurchase, which can only set the flag to true.
                if (!list.isEmpty()) {
                    handlePurchase(list);
                } else {
                    // An empty list stores false. For example, an account that owns nothing clears
                    // a true flag left from an earlier run.
                    savePurchaseValueToPref(false);
                }
            }
        });
    }

}

/*
 * Main menu screen of the photo editor: it sets up a fullscreen layout, analytics and Remote
 * Config, then waits for one of two cards to be tapped. The camera card asks for camera and
 * storage permissions, creates an empty JPEG under DCIM/Camera, and starts a capture app that
 * writes into it through a FileProvider URI. When the capture returns OK, onActivityResult sends
 * the saved path to CropActivity. The gallery card opens GalleryActivity instead. Each handled tap
 * also logs an analytics event. When the Remote Config fetch completes, ad flags are read, and the
 * native-ad routine runs only for users without "isPurchased".
 */
package com.pridanor.photo.effects.photoeditor;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.pridanor.photo.effects.photoeditor.system.Config;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener{
     LinearLayout btn_camera, btn_gallery, btn_album;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
        // requestWindowFeature must run before setContentView, or Android throws; the fullscreen
        // flag is set at the same point so the layout is created without a title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.glittereffects);
        // Assigned before fetchRemoteTitle starts, because its completion callback reads
        // "isPurchased" from these preferences.
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        adContainerView = findViewById(R.id.ad_view_container);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setUserProperty("Current_Screen", "Glitter Menu Screen");
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // 3600 seconds is one hour between cached fetches, but fetchRemoteTitle passes its own
        // interval of 0 to fetch(), so that call ignores this setting.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // Until fetched values are activated, the getBoolean calls in displayWelcomeMessage return
        // the values from this XML resource.
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        fetchRemoteTitle();
        // Checked once when the activity is created and not refreshed afterwards.
        isInternetPresent = isConnectingToInternet();
        btn_camera = findViewById(R.id.card_camera);
        btn_gallery = findViewById(R.id.card_gallery);
        btn_gallery.setOnClickListener(this);
        btn_camera.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {

        // The clicked view's id is sent as "ButtonClick" with the event logged after the switch.
        Bundle bundle = new Bundle();
        bundle.putInt("ButtonClick",v.getId());
        switch (v.getId()){
            case R.id.card_camera:
                eventname = "Camera_Icon";
                // Only onGranted is overridden here, so the capture starts only after both CAMERA
                // and WRITE_EXTERNAL_STORAGE are granted; no rationale text or options are passed.
                Permissions.check(this /*context*/, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE}, null/*rationale*/, null/*options*/, new PermissionHandler() {
                    @Override
                    public void onGranted() {

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // resolveActivity returns null when no installed app handles
                    // ACTION_IMAGE_CAPTURE, and then nothing is launched.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go

                        try {
                            // Besides returning the file, createImageFile stores its path in the
                            // static currentPhotoPath, which onActivityResult reads later.
                            photoFile = createImageFile();
                        } catch (IOException ex) {
                            // Error occurred while creating the File
                            Toast.makeText(MainActivity.this, "Could not create the photo file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            try {


                                // The authority string has to match a FileProvider registered for
                                // this package, or getUriForFile throws IllegalArgumentException.
                                // In that case photoURI keeps its earlier value, null on the first
                                // capture, and the intent is still sent.
                                photoURI = FileProvider.getUriForFile(MainActivity.this,
                                        "com.pridanor.photo.effects.photoeditor.provider",
                                        photoFile);
                                Log.d(TAG, "photo" + photoFile + "\nphotoUri" + photoURI);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                   photoURI);
                            // File is Serializable, so it travels as an extra alongside the
                            // content URI.
                            takePictureIntent.putExtra("PHOTO_FILE",
                                    photoFile);
                            imageToUploadUri = photoURI;
                            // The result arrives in onActivityResult with request code
                            // REQUEST_TAKE_PHOTO (1).
                            startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
                        }
                    }
                }
        });
            break;
            case R.id.card_gallery:
                eventname = "Gallery_Icon";
                // Asks GalleryActivity, through these extras, for a photo-edit flow with an edit
                // limit of 1.
                Intent galleryIntent = new Intent(getApplicationContext(), GalleryActivity.class);
                galleryIntent.putExtra("photo_image_edit_limit", 1);
                galleryIntent.putExtra("is_from_photo_edit", true);
                galleryIntent.putExtra("button_clicked1", 1);
                startActivity(galleryIntent);
                break;
        }
        // eventname is set by the switch branch that ran, so a camera tap logs "Camera_Icon" even
        // before any permission is granted.
        mFirebaseAnalytics.logEvent(eventname, bundle);
    }
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Matched in onActivityResult to tell a camera result from other results.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    int PERMISSION_CAMERA_EDITOR = 11;
    private File photoFile;
    private Uri photoURI = null;
    private Intent i3;
    private int count;
    /**
     * Static, so one list is shared by every instance and rebuilt on each DownloadJSON run.
     */
    static ArrayList<HashMap<String, String>> arraylist;
    JSONObject jsonobject;
    JSONArray jsonarray;
    boolean isInternetPresent = false;
    private ImageView more,share,rate,app1,app2,app3;
    private Dialog main_dialog, pickerDialog;
    private SharedPreferences sharedPreferences;
    private FrameLayout adContainerView;
    private SharedPreferences.Editor editor;
    /**
     * Walks every network reported by ConnectivityManager and returns true at the first one in
     * state CONNECTED. It returns false when the service or the array is null, or when no network
     * is connected.
     */
    public boolean isConnectingToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }
    /**
     * These keys match those put into each map in DownloadJSON.doInBackground.
     */
    static String APP_PACKAGE = "apppackage";
    static String APP_IMAGE = "appimage";
    /**
     * Downloads a JSON list of apps in the background and stores the first three "Apps" entries as
     * maps with appname, apppackage and appimage. On the main thread it then loads the first two
     * images into app1 and app2 with Picasso.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        public DownloadJSON(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                arraylist = new ArrayList<HashMap<String, String>>();
                jsonobject = JSONfunctions
                        .getJSONfromURL("http://cdn.example/Trackmate/global_apps_two.json");
                try {
                    jsonarray = jsonobject.getJSONArray("Apps");
                    Log.d("String",jsonarray.toString());
                    // Indices 0 to 2 are read; if the array has fewer than three entries,
                    // getJSONObject throws JSONException, and the list keeps only the maps added
                    // before that.
                    for (int i = 0; i < 3; i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        jsonobject = jsonarray.getJSONObject(i);
                        map.put("appname", jsonobject.getString("appname"));
                        map.put("apppackage", jsonobject.getString("apppackage"));
                        map.put("appimage", jsonobject.getString("appimage"));
                        String temp = jsonobject.getString("apppackage");
                        // An entry for this app itself is replaced by the third entry
                        if (temp.equalsIgnoreCase(getPackageName())) {
                            // Example: if entry 0 names this app's package, map 0 keeps entry 0's
                            // appname but takes the package and image of entry 2, so the same app
                            // shows in slots 0 and 2.
                            map.put("apppackage", jsonarray.getJSONObject(2).getString("apppackage"));
                            map.put("appimage", jsonarray.getJSONObject(2).getString("appimage"));
                            Log.d("Woked","Worked");
                        }
                        arraylist.add(map);
                    }
                } catch (JSONException e) {
                    Log.e("Error", e.getMessage());
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
            // Any exception other than JSONException is swallowed by the outer catch, so
            // onPostExecute still runs, with arraylist holding only the entries added before the
            // failure.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Connectivity is checked again on the main thread. Any exception from missing
                // entries or image loading is caught and ignored, so the views keep their current
                // images.
                if (isConnectingToInternet()) {

                    try {

                        Log.d("String Path", arraylist.get(0).toString());
                        Picasso.with(MainActivity.this).load(arraylist.get(0).get(APP_IMAGE)).
                                into(app1);
                        Picasso.with(MainActivity.this).load(arraylist.get(1).get(APP_IMAGE)).
                                into(app2);

                    } catch (Exception e) {

                    }
                }
                Log.d("App State ", "Chaning");

            } catch (Exception e) {
            }
        }
    }
    String eventname;
    private FirebaseRemoteConfig firebaseRemoteConfig;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd mInterstitialAd_universal;
    private com.google.android.gms.ads.AdView mAdView;
    private NativeAd nativeAd_fb;
    private NativeAdLayout nativeAdLayout;
    private AdView fb_adView;
    private LinearLayout adView;
    private UnifiedNativeAd nativeAd;
    private LinearLayout ads;

    /**
     * Remote Config keys; their values are read into the boolean flags below.
     */
    private static final String admob_interstitial_gallery = "admob_interstitial_gallery";
    private static final String admob_interstitial_camera = "admob_interstitial_camera";
    private static final String admob_interstitial_mywork = "admob_interstitial_mywork";
    private static final String admob_native_glitter_menu = "admob_native_glitter_menu";
    private static final String admob_banner_glitter_menu = "admob_banner_glitter_menu";
    /**
     * All flags start true and keep that value until displayWelcomeMessage overwrites them from
     * Remote Config.
     */
    private boolean admob_inter_gallery = true, admob_inter_camera = true,
            admob_inter_mywork = true, admob_native_glitter_activity = true,admob_banner_glitter_activity = true;
    /**
     * fetch(0) asks for fresh values no matter how old the cache is. displayWelcomeMessage runs
     * whether or not the fetch succeeded; after a failure it reads previously activated values or
     * the XML defaults.
     */
    private void fetchRemoteTitle() {
        firebaseRemoteConfig.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {

                if (task.isSuccessful()) {
                    firebaseRemoteConfig.activate();

                }

                displayWelcomeMessage();
            }
        });

    }
    private void displayWelcomeMessage() {

        admob_inter_gallery = firebaseRemoteConfig.getBoolean(admob_interstitial_gallery);
        admob_inter_camera = firebaseRemoteConfig.getBoolean(admob_interstitial_camera);
        admob_native_glitter_activity = firebaseRemoteConfig.getBoolean(admob_native_glitter_menu);
        admob_banner_glitter_activity = firebaseRemoteConfig.getBoolean(admob_banner_glitter_menu);
        // A missing "isPurchased" key counts as false, so the native ad path runs unless a
        // purchase was recorded.
        if (!sharedPreferences.getBoolean("isPurchased", false)) {

                if (admob_native_glitter_activity) {
                    AdmobNative();
                }


        }
    }


    /**
     * Key under which the single-path list is passed to CropActivity.
     */
    public static final String EXTRA_PHOTO_PATH_LIST = "photo_id_list";
    /**
     * Static, so the last created capture path stays available to onActivityResult even when the
     * activity instance is recreated in the same process.
     */
    public static String currentPhotoPath;
    private Uri imageToUploadUri;

    /**
     * Builds the name "JPEG_" plus a yyyyMMdd_HHmmss timestamp and an underscore. createTempFile
     * adds a generated string before ".jpg", so two captures in the same second still get
     * different files. It throws IOException if the file cannot be created in DCIM/Camera.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Remember the path for onActivityResult
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "" + currentPhotoPath);

        // currentPhotoPath is static and set only by createImageFile, so a null value means no
        // capture file was ever created.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK && currentPhotoPath != null) {
            // CropActivity receives the path inside a one-element list together with an edit limit
            // of 1. A canceled capture skips this step, and the empty file created earlier stays
            // on disk.
            ArrayList<String> photoList = new ArrayList<>();
            photoList.add(currentPhotoPath);

            Intent cropIntent = new Intent(MainActivity.this, CropActivity.class);
            cropIntent.putExtra(EXTRA_PHOTO_PATH_LIST, photoList);
            cropIntent.putExtra("photo_image_edit_limit", 1);
            startActivity(cropIntent);

        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Releases the native ad, if one was assigned, before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
    private void AdmobNative() {

    }

}

/*
 * Runs the photo editing screen. A cropped image whose file path arrives in the launching intent
 * is decoded into cropbitmap and shown in a background view, where it can be blurred, rotated,
 * flipped and adjusted for brightness, contrast and saturation. Above it sit a pattern-brush
 * drawing layer, border and shape overlays, and movable sticker and text items, all inside a
 * square container as wide as the screen. Eight bottom tabs pick the ViewFlipper panel and turn
 * drawing on or off. Saving captures the container to a JPEG and opens PreviewActivity with its
 * path, and a Remote Config value is copied into shared preferences.
 */
package com.pridanor.photo.effects.photoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridanor.photo.effects.photoeditor.contentUtil.BitmapUtil;
import com.pridanor.photo.effects.photoeditor.contentUtil.Logger;
import com.pridanor.photo.effects.photoeditor.contentUtil.Util;
import com.pridanor.photo.effects.photoeditor.system.Config;
import com.pridanor.photo.effects.photoeditor.ui.adapter.ColorPickerAdapter;
import com.pridanor.photo.effects.photoeditor.ui.adapter.MyAdapter;
import com.pridanor.photo.effects.photoeditor.ui.edit.entity.ItemView;
import com.pridanor.photo.effects.photoeditor.ui.widget.StickerViewEdit;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the undo, redo, back, text-done, tab and adjustment sub-tab
 * views share the single onClick switch. The adjustment bars, reset buttons and save button use
 * their own anonymous listeners instead.
 */
public class EditorActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "EditorActivity";
    /**
     * Length of viewMenuBottomList. setTabMenuBottom fills slots 0 to 7, one for each bottom tab,
     * so any tab index passed in must stay below this value.
     */
    public static final int TAB_SIZE = 8;
    private static final String admob_banner_glittersscreen = "admob_banner_glittersscreen";
    /**
     * Remote Config key read in displayWelcomeMessage. Its value is parsed as an int and stored
     * locally under a different preference key.
     */
    private static final String SHOWING_ADS_NUMBER = "show_ads_after_number_of_opens";
    ImageView AdjustmentImage;
    TextView AdjustText;
    /**
     * Source bitmap for every background edit: blur, adjustments, rotation and flips all read it.
     * Rotation and flips also replace it. It stays null when no crop path arrives or decoding
     * throws.
     */
    Bitmap cropbitmap;
    /**
     * Drawing layer for the glitter pattern brush, created in onCreate before the overlay image
     * views so it sits beneath them. The undo and redo icon checks dereference it without a null
     * check.
     */
    public DrawView drawView;
    Canvas bitmapCanvas;
    public LinearLayout linearGlitterPattern;
    private static final String NORMAL_BRUSH = "normal";
    int image_selection_length;
    /**
     * Set by onBackPressed only when no sticker panel, text panel or tool panel was open; true
     * means the discard-changes dialog is shown.
     */
    boolean again_back_pressed;
    boolean is_from_edit;
    /**
     * relative_include holds the sticker grid panel; onBackPressed and the tab handlers use its
     * visibility to decide what the back key closes.
     */
    public RelativeLayout relative_include, relative_final_view;
    /**
     * Full-size overlay views stacked over the drawing layer; mBorderImage and mShapeImage receive
     * the bitmaps picked in the border and shape lists.
     */
    public ImageView mFlterImage, mShapeImage, mBorderImage, mOverlayimage;
    /**
     * Built lazily on the first setTabMenuBottom call, ordered to match the tab indexes 0 (filter)
     * to 7 (text) used in onClick.
     */
    private View[] viewMenuBottomList;
    /**
     * Shows the current background result; each blur, adjustment, rotation or flip replaces its
     * bitmap outright rather than layering on the previous one.
     */
    private ImageView ivBackgroundBlur;
    private RecyclerView mRecyclerView_Color, recyclerView_Shapes, mRecyclerView_font, recyclerView_Border, recycler_glitter;
    private ViewFlipper mViewFlipperEditor;
    public ImageView btnEraser;
    private ImageView img_back, shapeimage;
    ImageView toolsimage, borderimage, blurimage, filterimage, emoji_icon, im_adjust, text_icon;
    private TextView tv_next, shapestext;
    TextView toolstext, filtertext, blurtext, bordertext, emoji_text, add_text, tvTitle;
    private SeekBar mSbBlur;
    private SeekBar light_seekbar;
    /**
     * Output buffer written by createBlurBitmap. It is overwritten by each blur call and returned
     * to the caller.
     */
    private Bitmap bitmap;
    private Bitmap bitmapMain;
    public RelativeLayout mContentRootView, mContentMainALl;
    private RelativeLayout linear_text_view;
    LinearLayout ll_emoji, ll_adtext, adjust_tool;
    private Button mIvCancelText, mIvDoneText;
    private EditText mEdAddText;
    private String[] listFonts;
    SeekBar opacity;
    ProgressBar progressBar_bright;
    ImageView imageFlipV, imageFlipH, imageScreenIn, imageScreenExit, imageRotateLeft, imageRotateRight;
    RelativeLayout ll_brightness, ll_contrast, ll_saturation;
    LinearLayout linear_brightness, linear_contrast, linear_saturation;
    TextView tv_adjust;
    ImageView im_brightness, im_contrast, im_saturation;
    public ImageView btnUndo, btnRedo;
    /**
     * Holds the last captured canvas after Save.
     */
    public Bitmap resultpicture;
    private RecyclerView sticker_recyclerview;
    public static boolean active = false;
    /**
     * The sticker or text item currently in edit mode. setCurrentEdit and the onEdit callbacks
     * switch the old one out of edit mode before replacing it, and saving clears its edit state so
     * edit handles are not captured.
     */
    StickerViewEdit mCurrentView;
    public static String name;
    private Context mContext;
    /**
     * Refreshed from the saved preferences in addDrawView each time a pattern is picked.
     */
    public String currentBrushType = NORMAL_BRUSH;
    /**
     * Color passed to setEraserMode when the "none" pattern is chosen.
     */
    private int eraserbgColor = 0;
    Handler handler = new Handler();

    /**
     * Shared brush-type store: the pattern list writes the brush name into it and addDrawView
     * reads it back.
     */
    private DrawAndFunPreferences mySavePreferences;

    private String filePathNew = "";
    private int indexFrame = 0;
    /**
     * Current contrast scale, brightness offset and saturation; the neutral values 1, 0 and 1
     * leave pixels unchanged. All three are passed together on every adjustment redraw, so moving
     * one bar keeps the others' last values.
     */
    float cont = 1, bright = 0, sat = 1;
    private TimerTask timerTask;
    private Timer timerr;
    private FrameLayout adContainerView;
    private AdView adView_banner;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private SharedPreferences sharedPreferences;
    /**
     * Editor used by displayWelcomeMessage to persist the remote value.
     */
    private SharedPreferences.Editor editor;
    private Dialog ads_offerprice_dialog;
    private boolean isShow;
    private ArrayList<String> listPathFrames;
    private JSONObject jsnobject;
    private boolean admob_banner_glitters = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_editor);
        progressBar_bright = findViewById(R.id.progressBarbrightness);
        progressBar_bright.setVisibility(View.GONE);
        // Brush-type preferences must exist before any pattern is picked, since the pattern
        // callbacks write to them.
        mySavePreferences = DrawAndFunPreferences.getInstance(this);

        btnUndo = findViewById(R.id.btn_undo);
        btnRedo = findViewById(R.id.btn_redo);
        opacity = findViewById(R.id.opacity);

        linearGlitterPattern = findViewById(R.id.liner_glitter_pattern);

        btnUndo.setOnClickListener(this);
        btnRedo.setOnClickListener(this);
        //admob integration
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharedPreferences = getSharedPreferences("mypref", MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Starts the asynchronous Remote Config fetch; its result is handled later on the main
        // thread.
        firebaseRemoteConfigData();
        adContainerView = findViewById(R.id.ad_view_container);
        sharedPreferences.getBoolean("isPurchased", false);

        tv_next = findViewById(R.id.tv_save);
        // This listener is replaced further down by the save-dialog listener, which then handles
        // taps on this view.
        tv_next.setOnClickListener(this);
        mSbBlur = findViewById(R.id.sb_blur);
        // Starting at 0 makes the first blur below use the minimum radius of 0.1.
        mSbBlur.setProgress(0);

        Intent intent = getIntent();
        // Both extras are read here but not consulted again in this class.
        is_from_edit = intent.getBooleanExtra("is_from_photo_edit", false);
        image_selection_length = intent.getIntExtra("photo_image_edit_limit", 0);


        imageFlipV = findViewById(R.id.imageFlipV);
        imageFlipH = findViewById(R.id.imageFlipH);
        imageRotateRight = findViewById(R.id.imageRotateRight);
        imageRotateLeft = findViewById(R.id.imageRotateLeft);

        shapestext = findViewById(R.id.shapestext);

        mContentRootView = findViewById(R.id.rlMain);
        tvTitle = findViewById(R.id.tvTitle);
        toolstext = findViewById(R.id.toolstext);
        bordertext = findViewById(R.id.bordertext);
        filtertext = findViewById(R.id.filtertext);
        blurtext = findViewById(R.id.blurtext);
        ll_emoji = findViewById(R.id.ll_emoji);
        ll_adtext = findViewById(R.id.ll_text);
        emoji_icon = findViewById(R.id.emoji_icon);
        text_icon = findViewById(R.id.text_icon);
        emoji_text = findViewById(R.id.emoji_text);
        add_text = findViewById(R.id.add_text);
        relative_include = findViewById(R.id.relative_include);
        linear_text_view = findViewById(R.id.linear_text_view);
        mRecyclerView_Color = findViewById(R.id.recyclerView_color);
        mRecyclerView_font = findViewById(R.id.recyclerView_font);
        mIvDoneText = findViewById(R.id.iv_done_text);
        mEdAddText = findViewById(R.id.ed_add_text);
        mIvDoneText.setOnClickListener(this);
        ll_emoji.setOnClickListener(this);
        ll_adtext.setOnClickListener(this);
        blurimage = findViewById(R.id.blurimage);
        filterimage = findViewById(R.id.filterimage);

        borderimage = findViewById(R.id.borderimage);
        shapeimage = findViewById(R.id.shapeimage);
        toolsimage = findViewById(R.id.toolsimage);
        ivBackgroundBlur = findViewById(R.id.ivBackgroundBlur);
        im_adjust = findViewById(R.id.im_adjust);
        tv_adjust = findViewById(R.id.tv_adjust);
        adjust_tool = findViewById(R.id.adjust_tool);

        ll_brightness = findViewById(R.id.ll_brightness);
        ll_contrast = findViewById(R.id.ll_contrast);
        ll_saturation = findViewById(R.id.ll_saturation);
        im_brightness = findViewById(R.id.im_brightness);
        im_contrast = findViewById(R.id.im_contrast);
        im_saturation = findViewById(R.id.im_saturation);

        linear_brightness = findViewById(R.id.linear_brightness);
        linear_contrast = findViewById(R.id.linear_contrast);
        linear_saturation = findViewById(R.id.linear_saturation);

        ll_brightness.setOnClickListener(this);
        ll_contrast.setOnClickListener(this);
        ll_saturation.setOnClickListener(this);


        // The crop file path comes from the launching intent. Without it only a toast is shown,
        // and cropbitmap stays null.
        String cropPath = getIntent().getStringExtra("CROP_PATH");
        if (cropPath != null) {
            try {
                // decodeFile returns null on failure; the next line then throws, and the catch
                // logs it, leaving cropbitmap as null.
                cropbitmap = BitmapFactory.decodeFile(cropPath, new BitmapFactory.Options());
                cropbitmap = Bitmap.createScaledBitmap(cropbitmap, cropbitmap.getWidth(), cropbitmap.getHeight(), true);
                // The initial background is a blur at the seek bar's current progress (0, so
                // radius 0.1).
                ivBackgroundBlur.setImageBitmap(createBlurBitmap(cropbitmap, mSbBlur.getProgress()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(this, "Sorry!! Try Again", Toast.LENGTH_SHORT).show();
        }

        // Blur is recomputed only when the user lifts the thumb, not on every progress step.
        mSbBlur.setOnSeekBarChangeListener(onSeekBarChanged());
        drawView = new DrawView(this);
        // Added to the root before the three overlay views, so it draws below them; later children
        // of a ViewGroup draw on top.
        mContentRootView.addView(drawView);
        // Drawing stays off until a pattern is picked or the filter tab is tapped again.
        drawView.is_drawing = false;
        linearGlitterPattern.setVisibility(View.VISIBLE);

        // Each overlay is a square of screen width placed at the origin, matching the container
        // size set in iniUI.
        mFlterImage = Util.createImageView(this, 0, 0, Config.SCREENWIDTH, Config.SCREENWIDTH);
        mContentRootView.addView(mFlterImage);

        mBorderImage = Util.createImageView(this, 0, 0, Config.SCREENWIDTH, Config.SCREENWIDTH);
        mContentRootView.addView(mBorderImage);

        mShapeImage = Util.createImageView(this, 0, 0, Config.SCREENWIDTH, Config.SCREENWIDTH);
        mContentRootView.addView(mShapeImage);
        // iniUI must run before iniEditor and the flipper call below, because it assigns
        // mViewFlipperEditor, recycler_glitter and the border and shape lists that they use.
        iniUI();
        iniEditor();

        // Opens with the filter (pattern brush) tab highlighted: white label and icon for that
        // tab, gray for all the others.
        filtertext.setTextColor(Color.WHITE);
        blurtext.setTextColor(Color.GRAY);
        bordertext.setTextColor(Color.GRAY);
        shapestext.setTextColor(Color.GRAY);
        toolstext.setTextColor(Color.GRAY);
        tv_adjust.setTextColor(Color.GRAY);
        emoji_text.setTextColor(Color.GRAY);
        add_text.setTextColor(Color.GRAY);

        filterimage.setImageResource(R.drawable.filter_white);
        blurimage.setImageResource(R.drawable.blur_icon);
        borderimage.setImageResource(R.drawable.border_icon);
        shapeimage.setImageResource(R.drawable.shape_icon);
        toolsimage.setImageResource(R.drawable.tool_icon);

        im_adjust.setImageResource(R.drawable.adjust_icon);

        emoji_icon.setImageResource(R.drawable.sticker_icon);
        text_icon.setImageResource(R.drawable.text_icon);


        setTabMenuBottom(0);
        // Child 1 is the pattern-brush panel; iniUI set child 0 first.
        mViewFlipperEditor.setDisplayedChild(1);

        // Brightness, contrast and saturation bars share one spinner and apply their value only
        // when tracking stops, each redraw starting from cropbitmap.
        SeekBar seekbarBRIGHT = findViewById(R.id.brightnessBar);
        seekbarBRIGHT.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                progressBar_bright.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                progressBar_bright.setVisibility(View.GONE);
                // Maps progress to an offset added to each RGB channel: 0 gives -255, 50 gives 0,
                // and 100 gives 255 (5.1 × 100 − 255).
                bright = progress * 5.1f - 255f;
                // The adjusted image replaces whatever blur was showing, since the result is
                // rebuilt from the unblurred cropbitmap.
                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
            }
        });

        SeekBar seekbarCONTRAST = findViewById(R.id.contrastBar);
        seekbarCONTRAST.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                progressBar_bright.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                progressBar_bright.setVisibility(View.GONE);
                // Contrast is a per-channel multiplier: progress 10 gives 1.0 (no change), 5 gives
                // 0.5 and 20 gives 2.0.
                cont = 0.1f * progress;
                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
            }
        });

        SeekBar seekbarSATURATION = findViewById(R.id.saturationBar);
        seekbarSATURATION.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                progressBar_bright.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int progress = bar.getProgress();
                progressBar_bright.setVisibility(View.GONE);
                // Saturation divides progress by 256, so 256 gives 1.0 (unchanged), 128 gives 0.5
                // and 0 gives gray.
                sat = progress / 256f;
                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
            }
        });

        Button resetBrightness = findViewById(R.id.resetBrightness);
        resetBrightness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bright = 0f;
                // Progress 50 matches the offset of 0 set just above, so the thumb and the applied
                // value agree.
                seekbarBRIGHT.setProgress(50);

                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }
        });

        Button resetContrast = findViewById(R.id.resetContrast);
        resetContrast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cont = 1f;
                // Progress 10 corresponds to cont = 1 under the 0.1 × progress mapping.
                seekbarCONTRAST.setProgress(10);
                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }
        });

        Button resetSaturation = findViewById(R.id.resetSaturation);
        resetSaturation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sat = 1f;
                // Progress 256 corresponds to sat = 1 under the progress / 256 mapping.
                seekbarSATURATION.setProgress(256);
                ivBackgroundBlur.setImageBitmap(changeBitmapContrastBrightness(cont, bright, sat));
            }
        });

        // Replaces the listener set earlier on tv_next, so saving always goes through this
        // confirmation dialog.
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(EditorActivity.this);
                builder.setTitle("Save");
                builder.setMessage("Are you sure want to proceed ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Takes the active sticker out of edit mode so its frame and handles are
                        // not part of the captured image.
                        if (mCurrentView != null) {
                            mCurrentView.setInEdit(false);
                        }
                        try {
                            // Posting defers the capture until after the view has redrawn without
                            // the edit frame. The inner catch keeps a capture or write failure
                            // from crashing the app.
                            mContentMainALl.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The capture covers the whole square container:
                                        // background, drawing, overlays and stickers.
                                        resultpicture = getBitmapOfView(mContentMainALl);
                                        createImageFromBitmap(resultpicture);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dlg = builder.create();
                dlg.show();

            }
        });

    }

    /**
     * Binds the back button, square container, flipper and list views. The container is forced to
     * screen width in both directions, and tapping on its empty area deselects the current
     * sticker.
     */
    public void iniUI() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        mContentMainALl = findViewById(R.id.rlMainALl);
        // Width and height both use Config.SCREENWIDTH, which keeps the editing area square.
        mContentMainALl.getLayoutParams().width = Config.SCREENWIDTH;
        mContentMainALl.getLayoutParams().height = Config.SCREENWIDTH;
        recycler_glitter = findViewById(R.id.recycler_glitter);
        mViewFlipperEditor = findViewById(R.id.view_flipper_editor);
        mViewFlipperEditor.setDisplayedChild(0);
        recyclerView_Border = findViewById(R.id.recyclerView_Border);
        recyclerView_Shapes = findViewById(R.id.recyclerView_Shapes);
        mContentMainALl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
            }
        });

    }

    /**
     * Fills the border, shape and pattern lists, sets the undo and redo icons to their initial
     * state, and sets the brush to full opacity. drawView must already exist because checkUndoIcon
     * and checkRedoIcon dereference it.
     */
    private void iniEditor() {
        addBorder();
        addShapes();
        iniAdapter();
        checkUndoIcon();
        checkRedoIcon();
        // Shows the pattern list one second (1000 ms) after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler_glitter.setVisibility(View.VISIBLE);
            }
        }, 1000);

        // Attached before setProgress(100), but that listener acts only in onStopTrackingTouch, so
        // the brush alpha is set directly just below.
        opacity.setOnSeekBarChangeListener(barOpacityOnSeekBarChangeListener);

        //start with full opacity in the seekbar
        opacity.setProgress(100);

        //apply the same opacity to the brush
        double seekValue = 100 * 2.55;

        // 100 × 2.55 = 255.0, which truncates to 255 (fully opaque), matching the seek bar's
        // starting value.
        int set_changed_opacity = (int) Math.abs(seekValue);
        if (drawView != null) {
            drawView.setBitmap_alpha(set_changed_opacity);
        }


    }

    /**
     * Child 0 acts as the "no panel" state. onBackPressed checks for it, and -1 leaves every tab
     * background unchanged.
     */
    public void clearViewFlipper() {
        mViewFlipperEditor.setDisplayedChild(0);
        setTabMenuBottom(-1);
    }

    /**
     * Creates the tab view array once and then sets a transparent background on the given tab. A
     * negative index only ensures the array exists, and an index of 8 or more would throw.
     */
    private void setTabMenuBottom(int index) {
        if (viewMenuBottomList == null) {
            viewMenuBottomList = new View[TAB_SIZE];
            viewMenuBottomList[0] = findViewById(R.id.iv_filter);
            viewMenuBottomList[1] = findViewById(R.id.iv_blur);
            viewMenuBottomList[2] = findViewById(R.id.iv_border);
            viewMenuBottomList[3] = findViewById(R.id.iv_shapes);
            viewMenuBottomList[4] = findViewById(R.id.iv_tools);
            viewMenuBottomList[5] = findViewById(R.id.iv_adjust);
            viewMenuBottomList[6] = findViewById(R.id.ll_emoji);
            viewMenuBottomList[7] = findViewById(R.id.ll_text);
        }
        if (index >= 0) {
            viewMenuBottomList[index].setBackgroundResource(R.color.app_tranparent);
        }
    }

    /**
     * Blur listener: it recomputes only on release, so dragging does not run a RenderScript pass
     * for each step.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChanged() {
        return new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Blurs cropbitmap rather than the displayed image, so blur amounts do not stack
                // and any brightness, contrast or saturation result is replaced.
                ivBackgroundBlur.setImageBitmap(createBlurBitmap(cropbitmap, mSbBlur.getProgress()));
            }
        };
    }

    /**
     * Resource ID arrays used to look up the drawable for a tapped list position; position 0 in
     * each is the "none" entry.
     */
    int[] glitter_spark;
    int[] iconShapeslist;
    int[] iconBorderlist;

    /**
     * Builds the horizontal pattern-brush list. Position 0 switches the draw view to eraser mode.
     * Positions 1 to 21 load the thumbnail through Glide, store a brush name, then enable drawing.
     */
    private void iniAdapter() {
        glitter_spark = new int[]{R.drawable.icon_none,
                R.drawable.thumb_1,
                R.drawable.thumb_2,
                R.drawable.thumb_3,
                R.drawable.thumb_4,
                R.drawable.thumb_5,
                R.drawable.thumb_6,
                R.drawable.thumb_7,
                R.drawable.thumb_8,
                R.drawable.thumb_9,
                R.drawable.thumb_10,
                R.drawable.thumb_11,
                R.drawable.thumb_12,
                R.drawable.thumb_13,
                R.drawable.thumb_14,
                R.drawable.thumb_15,
                R.drawable.thumb_16,
                R.drawable.thumb_17,
                R.drawable.thumb_18,
                R.drawable.thumb_19,
                R.drawable.thumb_20,
                R.drawable.thumb_21

        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        int colorNormal = getResources().getColor(R.color.app_black);
        int colorSelected = getResources().getColor(R.color.app_white);
        // Uses the application context, so the Glide load below is not tied to this activity's
        // lifecycle.
        MyAdapter adapter = new MyAdapter(getApplicationContext(), glitter_spark,
                new MyAdapter.CurrentCollageIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int index) {

                        // Drawing is enabled only after Glide delivers the bitmap, so a selection
                        // whose load never completes leaves the brush unchanged.
                        if (index > 0) {
                            Glide.with(getApplicationContext())
                                    .asBitmap()
                                    .load(glitter_spark[index])
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // Maps the list position to the brush name stored in
                                            // preferences, for example position 2 stores "heart"
                                            // and 11 stores "heartshape". The store must happen
                                            // before addDrawView, which reads the name back.
                                            if (index == 1) {
                                                mySavePreferences.setBrushType("star");
                                            } else if (index == 2) {
                                                mySavePreferences.setBrushType("heart");
                                            } else if (index == 3) {
                                                mySavePreferences.setBrushType("multistar");
                                            } else if (index == 4) {
                                                mySavePreferences.setBrushType("lovesmiley");
                                            } else if (index == 5) {
                                                mySavePreferences.setBrushType("winksmiley");
                                            } else if (index == 6) {
                                                mySavePreferences.setBrushType("collsmiley");
                                            } else if (index == 7) {
                                                mySavePreferences.setBrushType("flower");
                                            } else if (index == 8) {
                                                mySavePreferences.setBrushType("wine");
                                            } else if (index == 9) {
                                                mySavePreferences.setBrushType("leaf");
                                            } else if (index == 10) {
                                                mySavePreferences.setBrushType("fly");
                                            } else if (index == 11) {
                                                mySavePreferences.setBrushType("heartshape");
                                            } else if (index == 12) {
                                                mySavePreferences.setBrushType("butterfly");
                                            } else if (index == 13) {
                                                mySavePreferences.setBrushType("lbutterfly");
                                            } else if (index == 14) {
                                                mySavePreferences.setBrushType("new1");
                                            } else if (index == 15) {
                                                mySavePreferences.setBrushType("new2");
                                            } else if (index == 16) {
                                                mySavePreferences.setBrushType("new3");
                                            } else if (index == 17) {
                                                mySavePreferences.setBrushType("new4");
                                            } else if (index == 18) {
                                                mySavePreferences.setBrushType("new5");
                                            } else if (index == 19) {
                                                mySavePreferences.setBrushType("new6");
                                            } else if (index == 20) {
                                                mySavePreferences.setBrushType("new7");
                                            } else if (index == 21) {
                                                mySavePreferences.setBrushType("new8");
                                            }
                                            // The loaded bitmap is handed over, but addDrawView
                                            // itself only uses the index and the stored brush
                                            // name.
                                            addDrawView(index, resource);
                                        }

                                    });
                        } else if (index == 0) {
                            // The "none" entry puts the draw view into eraser mode with
                            // eraserbgColor.
                            addDrawView(index, null);
                        }
                    }
                }, colorNormal, colorSelected, false, true);
        recycler_glitter.setLayoutManager(layoutManager);
        recycler_glitter.setAdapter(adapter);
        recycler_glitter.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds the horizontal border list; selecting position n loads iconBorderlist[n] into
     * mBorderImage, and position 0 clears it to transparent.
     */
    private void addBorder() {
        iconBorderlist = new int[]{R.drawable.icon_none,
                R.drawable.border_1,
                R.drawable.border_2,
                R.drawable.border_3,
                R.drawable.border_9,
                R.drawable.border_15,
                R.drawable.border_21,
                R.drawable.border_4,
                R.drawable.border_10,
                R.drawable.border_16,
                R.drawable.border_22,
                R.drawable.border_5,
                R.drawable.border_11,
                R.drawable.border_17,
                R.drawable.border_23,
                R.drawable.border_6,
                R.drawable.border_12,
                R.drawable.border_18,
                R.drawable.border_24,
                R.drawable.border_7,
                R.drawable.border_13,
                R.drawable.border_19,
                R.drawable.border_25,
                R.drawable.border_8,
                R.drawable.border_14,
                R.drawable.border_20
        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int colorNormal = getResources().getColor(R.color.app_black);
        int colorSelected = getResources().getColor(R.color.white);
        // Unlike the pattern list, this Glide request is bound to the activity.
        MyAdapter adapter = new MyAdapter(this, iconBorderlist,
                new MyAdapter.CurrentCollageIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        Logger.d(TAG, "---- filter >> index: " + index);
                        if (index > 0) {
                            Glide.with(EditorActivity.this)
                                    .asBitmap()
                                    .load(iconBorderlist[index])
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // Each pick replaces the previous border; only one
                                            // border shows at a time.
                                            mBorderImage.setImageBitmap(resource);
                                        }
                                    });
                        } else if (index == 0) {
                            // Clearing with a transparent color resource removes the border
                            // without leaving an empty view gap, since the view itself stays in
                            // place.
                            mBorderImage.setImageResource(android.R.color.transparent);
                        }
                    }
                }, colorNormal, colorSelected, false, true);
        recyclerView_Border.setLayoutManager(layoutManager);
        recyclerView_Border.setAdapter(adapter);

        recyclerView_Border.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Builds the shape-overlay list in the same way as the border list, targeting mShapeImage;
     * position 0 clears the shape.
     */
    private void addShapes() {
        iconShapeslist = new int[]{R.drawable.icon_none,
                R.drawable.sh2, R.drawable.sh3, R.drawable.sh4,
                R.drawable.sh5, R.drawable.sh6, R.drawable.sh7,
                R.drawable.sh8, R.drawable.sh9, R.drawable.sh10,
                R.drawable.sh11, R.drawable.sh12, R.drawable.sh13,
                R.drawable.sh14, R.drawable.sh15, R.drawable.sh16,
                R.drawable.sh17, R.drawable.sh18, R.drawable.sh19,
                R.drawable.sh20, R.drawable.sh21, R.drawable.sh22,
                R.drawable.sh23, R.drawable.sh24, R.drawable.sh25,
                R.drawable.sh26, R.drawable.sh27, R.drawable.sh28,
                R.drawable.sh29, R.drawable.sh30, R.drawable.sh31


        };
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int colorNormal = getResources().getColor(R.color.app_black);
        int colorSelected = getResources().getColor(R.color.white);
        MyAdapter adapter = new MyAdapter(this, iconShapeslist,
                new MyAdapter.CurrentCollageIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        Logger.d(TAG, "---- filter >> index: " + index);
                        if (index > 0) {
                            Glide.with(EditorActivity.this)
                                    .asBitmap()
                                    .load(iconShapeslist[index])
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            // Only one shape overlay exists; a new pick replaces
                                            // the last one.
                                            mShapeImage.setImageBitmap(resource);
                                        }
                                    });
                        } else if (index == 0) {
                            mShapeImage.setImageResource(android.R.color.transparent);
                        }
                    }
                }, colorNormal, colorSelected, false, true);
        recyclerView_Shapes.setLayoutManager(layoutManager);
        recyclerView_Shapes.setAdapter(adapter);
        recyclerView_Shapes.setItemAnimator(new DefaultItemAnimator());

    }

    /**
     * Binds the sticker grid, five columns wide, with the fixed drawable list below. It is called
     * each time the sticker tab opens, which creates a fresh adapter each time.
     */
    public void stickeraction() {
        sticker_recyclerview = findViewById(R.id.sticker_recyclerview);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        sticker_recyclerview.setLayoutManager(layoutManager);
        int[] items = {
                R.drawable.sticker_89,
                R.drawable.sticker_90,
                R.drawable.sticker_91,
                R.drawable.sticker_92,
                R.drawable.sticker_93,
                R.drawable.sticker_94,
                R.drawable.sticker_95,
                R.drawable.sticker_96,
                R.drawable.sticker_97,
                R.drawable.sticker_98,
                R.drawable.sticker_99,
                R.drawable.sticker_100,
                R.drawable.sticker_s_1,
                R.drawable.sticker_s_2,
                R.drawable.sticker_s_3,
                R.drawable.sticker_s_4,
                R.drawable.sticker_s_5,
                R.drawable.sticker_s_6,
                R.drawable.sticker_s_7,
                R.drawable.sticker_s_8,
                R.drawable.sticker_s_9,
                R.drawable.sticker_s_10,
                R.drawable.sticker_s_11,
                R.drawable.sticker_s_12,
                R.drawable.sticker_s_13,
                R.drawable.sticker_s_14,
                R.drawable.sticker_s_15,
                R.drawable.sticker_s_16,
                R.drawable.sticker_s_17,
                R.drawable.sticker_s_18,
                R.drawable.sticker_s_19,
                R.drawable.sticker_s_20,
                R.drawable.sticker_s_21,
                R.drawable.sticker_s_22,
                R.drawable.sticker_s_23,
                R.drawable.sticker_s_24,
                R.drawable.sticker_s_25,
                R.drawable.sticker_s_26,
                R.drawable.sticker_s_27,
                R.drawable.sticker_s_28,
                R.drawable.sticker_s_29,
                R.drawable.sticker_s_30,
                R.drawable.sticker_s_31,
                R.drawable.sticker_s_32,
                R.drawable.sticker_s_33,
                R.drawable.sticker_s_34,
                R.drawable.sticker_s_35,
                R.drawable.sticker_s_36,
                R.drawable.sticker_s_37,
                R.drawable.sticker_s_38,
                R.drawable.sticker_s_39,
                R.drawable.sticker_s_40,
                R.drawable.sticker_s_41,
                R.drawable.sticker_s_42,
                R.drawable.sticker_s_43,
                R.drawable.sticker_s_44,
                R.drawable.sticker_s_45,
                R.drawable.sticker_s_46,
                R.drawable.sticker_s_47,
                R.drawable.sticker_s_48,
                R.drawable.sticker_s_49,
                R.drawable.sticker_s_50,
                R.drawable.sticker_s_51,
                R.drawable.sticker_s_52,
                R.drawable.sticker_s_53,
                R.drawable.sticker_s_54,
                R.drawable.sticker_s_55,
                R.drawable.sticker_s_56,
                R.drawable.sticker_s_57,
                R.drawable.sticker_s_58,
                R.drawable.sticker_s_59,
                R.drawable.sticker_s_60,
                R.drawable.sticker_s_61,
                R.drawable.sticker_s_62,
                R.drawable.sticker_s_63,
                R.drawable.sticker_s_64,
                R.drawable.sticker_s_65,
                R.drawable.sticker_s_66,
                R.drawable.sticker_s_67,
                R.drawable.sticker_s_68,
                R.drawable.sticker_s_69,
                R.drawable.sticker_s_70,
                R.drawable.sticker_s_71,
                R.drawable.sticker_s_72,
                R.drawable.sticker_s_73,
                R.drawable.sticker_s_74,
                R.drawable.sticker_s_75,
                R.drawable.sticker_s_76,
                R.drawable.sticker_s_77,
                R.drawable.sticker_s_78,
                R.drawable.sticker_s_79,
                R.drawable.sticker_s_80,
                R.drawable.sticker_s_81,
                R.drawable.sticker_s_82,
                R.drawable.sticker_s_83,
                R.drawable.sticker_s_84,
                R.drawable.sticker_s_85,
                R.drawable.sticker_s_86,
                R.drawable.sticker_s_87,
                R.drawable.sticker_s_88,
                R.drawable.sticker_s_89,
                R.drawable.sticker_s_90,
                R.drawable.sticker_s_91,
                R.drawable.sticker_s_92,
                R.drawable.sticker_s_93,
                R.drawable.sticker_s_94,
                R.drawable.sticker_68,
                R.drawable.sticker_69,
                R.drawable.sticker_70,
                R.drawable.sticker_71,
                R.drawable.sticker_72,
                R.drawable.sticker_73,
                R.drawable.sticker_74,
                R.drawable.sticker_75,
                R.drawable.sticker_76,
                R.drawable.sticker_77,
                R.drawable.sticker_78,
                R.drawable.sticker_79,
                R.drawable.sticker_80,
                R.drawable.sticker_81,
                R.drawable.sticker_82,
                R.drawable.sticker_83,
                R.drawable.sticker_84,
                R.drawable.sticker_85,
                R.drawable.sticker_86,
                R.drawable.sticker_87,
                R.drawable.sticker_88,
                R.drawable.sticker_1,
                R.drawable.sticker_2,
                R.drawable.sticker_3,
                R.drawable.sticker_4,
                R.drawable.sticker_5,
                R.drawable.sticker_6,
                R.drawable.sticker_7,
                R.drawable.sticker_8,
                R.drawable.sticker_9,
                R.drawable.sticker_10,
                R.drawable.sticker_11,
                R.drawable.sticker_12,
                R.drawable.sticker_13,
                R.drawable.sticker_14,
                R.drawable.sticker_15,
                R.drawable.sticker_16,
                R.drawable.sticker_17,
                R.drawable.sticker_18,
                R.drawable.sticker_19,
                R.drawable.sticker_20,
                R.drawable.sticker_21,
                R.drawable.sticker_22,
                R.drawable.sticker_23,
                R.drawable.sticker_24,
                R.drawable.sticker_25,
                R.drawable.sticker_26,
                R.drawable.sticker_27,
                R.drawable.sticker_28,
                R.drawable.sticker_29,
                R.drawable.sticker_30,
                R.drawable.sticker_31,
                R.drawable.sticker_32,
                R.drawable.sticker_33,
                R.drawable.sticker_34,
                R.drawable.sticker_35,
                R.drawable.sticker_36,
                R.drawable.sticker_37,
                R.drawable.sticker_38,
                R.drawable.sticker_39,
                R.drawable.sticker_40,
                R.drawable.sticker_41,
                R.drawable.sticker_42,
                R.drawable.sticker_43,
                R.drawable.sticker_44,
                R.drawable.sticker_45,
                R.drawable.sticker_46,
                R.drawable.sticker_47,
                R.drawable.sticker_48,
                R.drawable.sticker_49,
                R.drawable.sticker_50,
                R.drawable.sticker_51,
                R.drawable.sticker_52,
                R.drawable.sticker_53,
                R.drawable.sticker_54,
                R.drawable.sticker_55,
                R.drawable.sticker_56,
                R.drawable.sticker_57,
                R.drawable.sticker_58,
                R.drawable.sticker_59,
                R.drawable.sticker_60,
                R.drawable.sticker_61,
                R.drawable.sticker_62,
                R.drawable.sticker_63,
                R.drawable.sticker_64,
                R.drawable.sticker_65,
                R.drawable.sticker_66,

                R.drawable.sticker_67,

        };
        // The adapter receives the activity itself, letting a tapped sticker reach addStickerView.
        NewStickerAdapter adapter = new NewStickerAdapter(this, items);
        sticker_recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Adds a sticker from a drawable resource ID as a new movable view on the root, makes it the
     * current edit target and closes the sticker panel. Errors are logged, not shown.
     */
    public void addStickerView(int bitmap) {

        final StickerViewEdit stickerViewEdit = new StickerViewEdit(this);
        try {
            stickerViewEdit.setImageResource(bitmap);
            stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
                @Override
                public void onDeleteClick() {
                    // Delete removes only this sticker's view; mCurrentView may still refer to it
                    // afterwards.
                    mContentRootView.removeView(stickerViewEdit);
                }

                @Override
                public void onEdit(StickerViewEdit mCurrentView) {
                    // The previous item is switched off before the tapped one becomes current, so
                    // only one item shows edit handles.
                    EditorActivity.this.mCurrentView.setInEdit(false);
                    EditorActivity.this.mCurrentView = mCurrentView;
                    EditorActivity.this.mCurrentView.setInEdit(true);
                }

                @Override
                public void onTop(StickerViewEdit mCurrentView) {
                }
            });
            // The layout params come from the root view itself, with a centering rule added before
            // the sticker is attached.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentRootView.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mContentRootView.addView(stickerViewEdit, params);
            // Hides the sticker grid once a sticker is placed, so the user sees the result.
            relative_include.setVisibility(View.INVISIBLE);
            // Grows the new sticker to 1.4 times its size over 200 ms as a visual cue.
            stickerViewEdit.animate().scaleX(1.4f).scaleY(1.4f).setDuration(200).start();
            emoji_icon.setImageResource(R.drawable.sticker_icon);
            emoji_text.setTextColor(Color.GRAY);
            setCurrentEdit(stickerViewEdit);
        } catch (Exception e) {
            Logger.d(TAG, "-- error resize bitmap  in addStickerView function");
        }
    }

    /**
     * Moves edit mode to the given item. The previous item, if any, is deselected first, so at
     * most one item is in edit mode. The argument must not be null.
     */
    private void setCurrentEdit(StickerViewEdit mCurrentEdit) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = mCurrentEdit;
        mCurrentView.setInEdit(true);
    }

    /**
     * Rebuilds the color and font pickers for the text panel; it runs each time the text tab
     * opens.
     */
    public void Textadd() {
        iniColor();
        iniFont();
    }

    /**
     * Builds the horizontal color row. The value the adapter reports is applied directly as the
     * EditText color.
     */
    private void iniColor() {
        int colorTransparent = getResources().getColor(R.color.transprent);
        int colorSelected = getResources().getColor(R.color.colorPrimaryDark);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ColorPickerAdapter adapter = new ColorPickerAdapter(
                new MyAdapter.CurrentCollageIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        // invalidate forces a redraw so the new color shows at once.
                        mEdAddText.setTextColor(index);
                        mEdAddText.invalidate();
                    }
                }, colorTransparent, colorSelected);
        mRecyclerView_Color.setLayoutManager(layoutManager);
        mRecyclerView_Color.setAdapter(adapter);

        mRecyclerView_Color.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Lists the file names under the assets "font" folder. It returns null if listing throws an
     * IOException.
     */
    private String[] getListFont() {
        String[] list = null;
        try {
            list = getApplicationContext().getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Builds a four-column font grid from the asset list. Selecting position n loads "font/" plus
     * the nth file name as the EditText typeface.
     */
    private void iniFont() {
        listFonts = getListFont();


        int colorTransparent = getResources().getColor(R.color.transprent);
        int colorSelected = getResources().getColor(R.color.colorPrimaryDark);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        FontAdapter adapter = new FontAdapter(this, listFonts,
                new MyAdapter.CurrentCollageIndexChangedListener() {
                    @Override
                    public void onIndexChanged(int index) {
                        // The index is relative to the list cached in listFonts when the adapter
                        // was built.
                        String font_name = listFonts[index];
                        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/" + font_name);
                        mEdAddText.setTypeface(typeface);
                    }
                }, colorTransparent, colorSelected);
        mRecyclerView_font.setLayoutManager(new GridLayoutManager(this, 4));
        mRecyclerView_font.setAdapter(adapter);

        mRecyclerView_font.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Time of the last accepted click, in elapsedRealtime milliseconds, used to drop rapid repeat
     * taps.
     */
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v) {
        // Debounces all views routed here. A tap at 10,000 ms followed by one at 10,300 ms is
        // dropped (300 < 500), and a tap at 10,600 ms is accepted. Dropped taps do not move the
        // timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // After redo or undo the counts change, so both icon states are refreshed.
            case R.id.btn_redo:
                drawView.redoPoints();
                checkRedoIcon();
                checkUndoIcon();
                break;
            case R.id.btn_undo:
                drawView.undoPoints();
                checkUndoIcon();
                checkRedoIcon();
                break;
            // The flip and rotate cases share a pattern: hide the pattern panel, stop drawing and
            // erasing, highlight the tapped icon, then transform cropbitmap.
            case R.id.imageFlipV:
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                imageFlipV.setImageResource(R.drawable.reflect_y_white);
                imageFlipH.setImageResource(R.drawable.reflect_x_icon);
                imageRotateLeft.setImageResource(R.drawable.rotate_left_icon);
                imageRotateRight.setImageResource(R.drawable.rotate_right_icon);
                flipVImage();

                break;
            case R.id.imageFlipH:
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                imageFlipV.setImageResource(R.drawable.reflect_y_icon);
                imageFlipH.setImageResource(R.drawable.reflect_x_white);

                imageRotateLeft.setImageResource(R.drawable.rotate_left_icon);
                imageRotateRight.setImageResource(R.drawable.rotate_right_icon);
                flipHImage();

                break;
            case R.id.imageRotateRight:
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                imageFlipV.setImageResource(R.drawable.reflect_y_icon);
                imageFlipH.setImageResource(R.drawable.reflect_x_icon);
                imageRotateLeft.setImageResource(R.drawable.rotate_left_icon);
                imageRotateRight.setImageResource(R.drawable.rotate_right_white);
                rotateRImage();
                break;
            case R.id.imageRotateLeft:
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                imageFlipV.setImageResource(R.drawable.reflect_y_icon);
                imageFlipH.setImageResource(R.drawable.reflect_x_icon);
                imageRotateLeft.setImageResource(R.drawable.rotate_left_white);
                imageRotateRight.setImageResource(R.drawable.rotate_right_icon);
                rotateLImage();
                break;

            // Renders the typed text into a sticker. addStickerText returns early on empty text,
            // so in that case only the toast appears and the field keeps its content.
            case R.id.iv_done_text:
                recycler_glitter.setVisibility(View.INVISIBLE);
                addStickerText(mEdAddText);
                if (TextUtils.isEmpty(mEdAddText.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "Please Enter Text ", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing the field after a successful add readies it for the next text item.
                    mEdAddText.setText("");
                }
                // Uses the decor view's window token, which hides the keyboard whatever view has
                // focus.
                hideKeyboardFrom(this, getWindow().getDecorView());
                break;
            case R.id.img_back:
                onBackPressed();
                break;

            // Filter tab: shows the pattern panel and list, and turns drawing on without eraser
            // mode, resuming the brush last picked.
            case R.id.iv_filter:
                linearGlitterPattern.setVisibility(View.VISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    // Unlike every other tab, this one sets is_drawing to true so touches paint
                    // again.
                    drawView.is_drawing = true;
                }

                filtertext.setTextColor(Color.WHITE);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);


                filterimage.setImageResource(R.drawable.filter_white);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);
                im_adjust.setImageResource(R.drawable.adjust_icon);
                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);

                setTabMenuBottom(0);
                mViewFlipperEditor.setDisplayedChild(1);

                recycler_glitter.setVisibility(View.VISIBLE);
                break;
            // Adjust tab: shows the adjustment tools with brightness preselected (white icon),
            // stops drawing and switches to flipper child 6.
            case R.id.iv_adjust:
                adjust_tool.setVisibility(View.VISIBLE);
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }

                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.WHITE);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);


                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);

                im_adjust.setImageResource(R.drawable.adjust_white);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);

                im_brightness.setImageResource(R.drawable.brightness_white);
                im_contrast.setImageResource(R.drawable.contrast_icon);
                im_saturation.setImageResource(R.drawable.saturation_icon);


                setTabMenuBottom(5);
                mViewFlipperEditor.setDisplayedChild(6);
                break;
            // Blur tab: stops drawing, highlights blur and shows flipper child 2 with the blur
            // seek bar.
            case R.id.iv_blur:
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.WHITE);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);


                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_white);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);

                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);

                setTabMenuBottom(1);
                mViewFlipperEditor.setDisplayedChild(2);
                break;
            // Border tab: stops drawing, highlights border and shows flipper child 3 with the
            // border list.
            case R.id.iv_border:
                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.WHITE);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_white);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);
                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);
                setTabMenuBottom(2);
                mViewFlipperEditor.setDisplayedChild(3);

                break;
            // Shapes tab: stops drawing, highlights shapes and shows flipper child 4 with the
            // shape list.
            case R.id.iv_shapes:
                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.WHITE);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filterimage.setImageResource(R.drawable.filter_icon);


                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_white);
                toolsimage.setImageResource(R.drawable.tool_icon);
                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);
                setTabMenuBottom(3);
                mViewFlipperEditor.setDisplayedChild(4);
                break;
            // Tools tab: stops drawing, highlights tools and shows flipper child 5, which holds
            // the flip and rotate controls.
            case R.id.iv_tools:
                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.WHITE);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.GRAY);
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_white);

                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_icon);

                setTabMenuBottom(4);
                mViewFlipperEditor.setDisplayedChild(5);
                break;
            // Sticker tab: hides the pattern panel, stops drawing, highlights stickers, fills the
            // sticker grid and shows its panel while hiding the text panel.
            case R.id.ll_emoji:
                recycler_glitter.setVisibility(View.INVISIBLE);

                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);
                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_white);
                text_icon.setImageResource(R.drawable.text_icon);

                linearGlitterPattern.setVisibility(View.INVISIBLE);
                recycler_glitter.setVisibility(View.INVISIBLE);
                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.WHITE);
                add_text.setTextColor(Color.GRAY);


                // The reset to child 0 done by clearViewFlipper is replaced at once by child 7 on
                // the next lines.
                clearViewFlipper();
                setTabMenuBottom(6);
                mViewFlipperEditor.setDisplayedChild(7);
                stickeraction();
                relative_include.setVisibility(View.VISIBLE);
                linear_text_view.setVisibility(View.INVISIBLE);
                break;
            // Text tab: hides the sticker panel and pattern list, shows the text entry panel,
            // stops drawing, then rebuilds the color and font pickers.
            case R.id.ll_text:
                recycler_glitter.setVisibility(View.INVISIBLE);
                relative_include.setVisibility(View.INVISIBLE);
                linearGlitterPattern.setVisibility(View.INVISIBLE);
                linear_text_view.setVisibility(View.VISIBLE);

                filtertext.setTextColor(Color.GRAY);
                blurtext.setTextColor(Color.GRAY);
                bordertext.setTextColor(Color.GRAY);
                shapestext.setTextColor(Color.GRAY);
                toolstext.setTextColor(Color.GRAY);
                tv_adjust.setTextColor(Color.GRAY);
                emoji_text.setTextColor(Color.GRAY);
                add_text.setTextColor(Color.WHITE);

                if (drawView != null) {
                    drawView.setEraserMode(false, 0);
                    drawView.is_drawing = false;
                }
                filterimage.setImageResource(R.drawable.filter_icon);
                blurimage.setImageResource(R.drawable.blur_icon);
                borderimage.setImageResource(R.drawable.border_icon);
                shapeimage.setImageResource(R.drawable.shape_icon);
                toolsimage.setImageResource(R.drawable.tool_icon);
                im_adjust.setImageResource(R.drawable.adjust_icon);

                emoji_icon.setImageResource(R.drawable.sticker_icon);
                text_icon.setImageResource(R.drawable.text_white);

                clearViewFlipper();
                setTabMenuBottom(7);
                mViewFlipperEditor.setDisplayedChild(8);
                Textadd();
                break;

            // The three adjustment sub-tabs each show one seek bar row and hide the other two, so
            // only one adjustment is visible at a time.
            case R.id.ll_brightness:
                im_brightness.setImageResource(R.drawable.brightness_white);
                im_contrast.setImageResource(R.drawable.contrast_icon);
                im_saturation.setImageResource(R.drawable.saturation_icon);

                linear_brightness.setVisibility(View.VISIBLE);
                linear_contrast.setVisibility(View.INVISIBLE);
                linear_saturation.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_contrast:
                im_brightness.setImageResource(R.drawable.brightness_icon);
                im_contrast.setImageResource(R.drawable.contrast_white);
                im_saturation.setImageResource(R.drawable.saturation_icon);

                linear_brightness.setVisibility(View.INVISIBLE);
                linear_contrast.setVisibility(View.VISIBLE);
                linear_saturation.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_saturation:
                im_brightness.setImageResource(R.drawable.brightness_icon);
                im_contrast.setImageResource(R.drawable.contrast_icon);
                im_saturation.setImageResource(R.drawable.saturation_white);

                linear_brightness.setVisibility(View.INVISIBLE);
                linear_contrast.setVisibility(View.INVISIBLE);
                linear_saturation.setVisibility(View.VISIBLE);
                break;
        }
    }

    private Bitmap getBitmapFromView(DrawView view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);

        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(canvas);
        } else {
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Replaces cropbitmap with the rotated result and shows it directly, so any blur or adjustment
     * is no longer displayed. The stored cont, bright and sat values are kept for the next
     * adjustment redraw.
     */
    private void rotateRImage() {
        if (cropbitmap != null) {
            cropbitmap = BitmapUtil.rotateBitmap(cropbitmap, 90);
            ivBackgroundBlur.setImageBitmap(cropbitmap);
        }

    }

    private void rotateLImage() {
        if (cropbitmap != null) {
            cropbitmap = BitmapUtil.rotateBitmap(cropbitmap, -90);
            ivBackgroundBlur.setImageBitmap(cropbitmap);
        }

    }

    /**
     * Flips replace cropbitmap just as rotations do; the null guard covers the case where no crop
     * image was loaded.
     */
    private void flipVImage() {
        if (cropbitmap != null) {
            cropbitmap = BitmapUtil.flipVBitmap(cropbitmap);
            ivBackgroundBlur.setImageBitmap(cropbitmap);
        }

    }

    private void flipHImage() {
        if (cropbitmap != null) {
            cropbitmap = BitmapUtil.flipHBitmap(cropbitmap);
            ivBackgroundBlur.setImageBitmap(cropbitmap);
        }

    }

    /**
     * Resets every tab to its unselected look, then closes the innermost open layer: sticker panel
     * first, then text panel, then any open flipper panel. Only when none was open does it ask to
     * discard the edit.
     */
    @Override
    public void onBackPressed() {

        recycler_glitter.setVisibility(View.INVISIBLE);

        blurtext.setTextColor(Color.GRAY);
        filtertext.setTextColor(Color.GRAY);
        bordertext.setTextColor(Color.GRAY);
        shapestext.setTextColor(Color.GRAY);
        toolstext.setTextColor(Color.GRAY);
        tv_adjust.setTextColor(Color.GRAY);
        emoji_text.setTextColor(Color.GRAY);
        add_text.setTextColor(Color.GRAY);

        linearGlitterPattern.setVisibility(View.INVISIBLE);

        blurimage.setImageResource(R.drawable.blur_icon);
        filterimage.setImageResource(R.drawable.filter_icon);
        borderimage.setImageResource(R.drawable.border_icon);
        shapeimage.setImageResource(R.drawable.shape_icon);
        toolsimage.setImageResource(R.drawable.tool_icon);
        im_adjust.setImageResource(R.drawable.adjust_icon);
        emoji_icon.setImageResource(R.drawable.sticker_icon);
        text_icon.setImageResource(R.drawable.text_icon);

        // Read before any reset so the check below sees the panel that was open when back was
        // pressed.
        int flipIndex = mViewFlipperEditor.getDisplayedChild();
        // The branch order sets priority: the sticker panel is closed before the text panel, and
        // both before the tool panels.
        if (relative_include.getVisibility() == View.VISIBLE) {
            again_back_pressed = false;
            relative_include.setVisibility(View.INVISIBLE);
            emoji_text.setTextColor(Color.GRAY);
            add_text.setTextColor(Color.GRAY);
            emoji_icon.setImageResource(R.drawable.sticker_icon);
        } else if (linear_text_view.getVisibility() == View.VISIBLE) {
            again_back_pressed = false;
            recycler_glitter.setVisibility(View.INVISIBLE);
            linear_text_view.setVisibility(View.INVISIBLE);
            recycler_glitter.setVisibility(View.INVISIBLE);
            emoji_text.setTextColor(Color.GRAY);
            add_text.setTextColor(Color.GRAY);
            text_icon.setImageResource(R.drawable.text_icon);
        } else {
            // Child 0 means no tool panel is open; any other child is closed by returning to child
            // 0.
            if (flipIndex != 0) {
                again_back_pressed = false;
                clearViewFlipper();
                recycler_glitter.setVisibility(View.INVISIBLE);
            } else {
                again_back_pressed = true;
            }
        }

        // The dialog cannot be dismissed by tapping outside, so the user must choose Yes or No.
        if (again_back_pressed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to discard changes?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent myIntent = new Intent(EditorActivity.this, MainActivity.class);
                            // CLEAR_TOP returns to an existing MainActivity in the back stack and
                            // removes the activities above it, and finish closes this one.
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(myIntent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Called after drawing changes so the undo and redo icon alpha matches the current stack
     * sizes.
     */
    public void refreshUIOnDraw() {
        checkRedoIcon();
        checkUndoIcon();
    }

    /**
     * Holds the folder path and then, once the file name is appended, the full path of the last
     * saved JPEG.
     */
    private String filepath;

    /**
     * Encodes the bitmap as a JPEG at quality 100 in memory, writes it to a ".temp" folder named
     * by the current millisecond time, and opens PreviewActivity with the path in the "FILE_PATH"
     * extra. A null bitmap makes compress throw, and the outer catch then leaves no file and no
     * preview.
     */
    public void createImageFromBitmap(Bitmap bitmap) {


        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

            // On API levels above P (29 and later) the folder sits under the public DCIM
            // directory, and on older levels under the external storage root.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.temp/";
            } else {
                filepath = Environment.getExternalStorageDirectory() + "/.temp/";
            }

            File dir = new File(filepath);
            try {
                if (!dir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    dir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Millisecond timestamps keep file names unique unless two saves happen within the
            // same millisecond, which the delete below then overwrites.
            String mImageName = System.currentTimeMillis() + ".jpeg";
            filepath =filepath+ mImageName;
            Log.d("FILEPATH", filepath);

            //create a file to write bitmap data
            File f = new File(filepath);
            try {
                if (f.exists()) f.delete();
                f.createNewFile();

                //write the bytes in file
                FileOutputStream fos = new FileOutputStream(f);
                fos.write(byteArrayOutputStream.toByteArray());
                fos.close();

                if (filepath != null) {

                    // The JPEG bytes are written and the stream closed before this intent starts,
                    // so the preview reads a complete file.
                    Intent previewIntent = new Intent(getApplicationContext(), PreviewActivity.class);
                    previewIntent.putExtra("FILE_PATH", filepath);
                    Log.d("image_passing", filepath);
                    // The preview opens only once the file is written.
                    startActivity(previewIntent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the view through its drawing cache at high quality and returns a bitmap built from
     * that cache. It returns null if both attempts fail.
     */
    public Bitmap getBitmapOfView(View rootView) {
        Bitmap bitmap = null;
        try {
            rootView.setDrawingCacheEnabled(true);
            rootView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            try {
                rootView.buildDrawingCache();
                try {
                    // Builds the result before the finally block disables, and so releases, the
                    // drawing cache.
                    bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                } catch (Exception exception) {
                    exception.printStackTrace();
                    try {
                        // A single identical retry; if it also throws, bitmap stays null.
                        bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // Runs whether or not the capture succeeded, so the cache is never left enabled.
                rootView.setDrawingCacheEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Blurs bm into a new ARGB_8888 bitmap of the same size using the RenderScript intrinsic blur.
     * The result is kept in the bitmap field as well as returned, and the RenderScript context is
     * destroyed in every case.
     */
    private Bitmap createBlurBitmap(Bitmap bm, float radious) {
        RenderScript rs = null;
        try {
            // The intrinsic blur rejects a radius of 0 or less, so those values become 0.1, the
            // weakest blur. A progress of 0 from the seek bar ends up here.
            if (radious <= 0) radious = 0.1f;
            // Assigned before RenderScript work starts, so if a later step throws, the returned
            // bitmap is this blank buffer. If creation itself fails, the previous content of the
            // field is returned.
            bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
                    Bitmap.Config.ARGB_8888);
            rs = RenderScript.create(EditorActivity.this);

            Allocation input = Allocation.createFromBitmap(rs, bm);
            Allocation output = Allocation.createFromBitmap(rs, bitmap);
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radious);
            script.forEach(output);
            // The blur runs into the output allocation; copyTo moves the pixels back into the Java
            // bitmap.
            output.copyTo(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("----", "filepath------" + ex);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            Log.e("----", "filepath------" + error);
        } finally {
            // Releasing the context in finally keeps each blur from leaving a RenderScript
            // instance alive.
            if (rs != null) rs.destroy();
        }
        return bitmap;
    }

    /**
     * Index above 0 enables drawing with the stored brush, a width of 10 and eraser mode off.
     * Index 0 turns on eraser mode with eraserbgColor. The bitmap argument is not used here.
     */
    public void addDrawView(int index, Bitmap resourcearrayBitmap) {
        if (index > 0) {
            if (drawView != null) {
                drawView.is_drawing = true;
                drawView.setEraserMode(false, 0);
                drawView.requestFocus();
                // Reads the name the pattern callback stored just before calling this method.
                currentBrushType = mySavePreferences.getBrushType();
                drawView.changeWidth(10);
                drawView.allowDrawing(true);
            }
        } else {
            if (drawView != null) {
                // Only eraser mode is changed here; is_drawing keeps its previous value.
                drawView.setEraserMode(true, eraserbgColor);
            }
        }
    }

    /**
     * Dims the undo button to 40% alpha when there is nothing to undo and restores it to full
     * alpha otherwise.
     */
    public void checkUndoIcon() {
        if (drawView.getUndoPointArraySize() == 0) {
            btnUndo.setAlpha(0.4f);
        } else {
            btnUndo.setAlpha(1.0f);
        }
    }

    /**
     * Same rule for redo: 0.4 alpha on an empty redo stack, 1.0 otherwise.
     */
    public void checkRedoIcon() {
        if (drawView.getRedoPointArraySize() == 0) {
            btnRedo.setAlpha(0.4f);
        } else {
            btnRedo.setAlpha(1.0f);
        }
    }

    /**
     * Brush opacity listener: it applies only when the thumb is released.
     */
    SeekBar.OnSeekBarChangeListener barOpacityOnSeekBarChangeListener =
            new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar,
                                              int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Scales progress 0 to 100 onto alpha 0 to 255: 40 gives 102.0 → 102, and 50
                    // gives 127.5, truncated to 127 by the int cast.
                    double seekValue = seekBar.getProgress() * 2.55;

                    int set_changed_opacity = (int) Math.abs(seekValue);
                    if (drawView != null) {
                        drawView.setBitmap_alpha(set_changed_opacity);
                    }
                }
            };


    /**
     * Hides the soft keyboard for whatever window the given view belongs to.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Renders the EditText into a bitmap and places it on the root as a new movable, selected
     * item, then hides the text panel. Empty text returns at once.
     */
    public void addStickerText(EditText text) {
        if (text.getText().toString().length() == 0) return;
        // Removes background, cursor, selection and error styling before drawing, so the bitmap
        // shows only the text itself.
        text.setBackgroundColor(getResources().getColor(R.color.app_tranparent));
        text.setCursorVisible(false);
        text.setSelectAllOnFocus(false);
        text.setError(null);
        text.setSelected(false);
        text.clearComposingText();

        // The bitmap uses the EditText's current on-screen width and height.
        Bitmap mCurrentBm = Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mCurrentBm);
        // Lays the view out at the origin so drawing onto the new canvas starts at its top-left
        // corner.
        text.layout(0,0,text.getWidth(), text.getHeight());
        text.draw(canvas);

        final StickerViewEdit stickerViewEdit = new StickerViewEdit(this, false);
        // The status bar height is passed along with the processed text bitmap.
        stickerViewEdit.setBitmap1(BitmapUtil.alPhaBitmap(mCurrentBm, 1), Util.getStatusBarHeight(this));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mContentRootView.addView(stickerViewEdit, params);
        linear_text_view.setVisibility(View.INVISIBLE);
        // Keeps the sticker view and its source bitmap together; the delete and bring-to-front
        // callbacks use it to find the view.
        ItemView itemView = new ItemView(stickerViewEdit, mCurrentBm);
        setCurrentEdit(stickerViewEdit);
        stickerViewEdit.setOperationListener(new StickerViewEdit.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Removes only this text item; other stickers stay in place.
                mContentRootView.removeView(itemView.view);
            }

            @Override
            public void onEdit(StickerViewEdit stickerViewEdit) {
                EditorActivity.this.mCurrentView.setInEdit(false);
                EditorActivity.this.mCurrentView = stickerViewEdit;
                EditorActivity.this.mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerViewEdit stickerViewEdit) {
                mContentRootView.removeView(itemView.view);
                // Removing and re-adding makes the item the last child of the root, so it draws
                // above every other sticker.
                mContentRootView.addView(stickerViewEdit, params);
            }
        });
    }

    /**
     * Builds a new bitmap from cropbitmap in two passes: first contrast and brightness through a
     * color matrix, then saturation. Output has the same size and config as cropbitmap.
     */
    private Bitmap changeBitmapContrastBrightness(float contrast,
                                                  float brightness, float saturation) {

        // Each RGB channel becomes channel × contrast + brightness, clamped to 0..255, and alpha
        // is unchanged. For example, a red of 100 with contrast 1.2 and brightness 20 becomes 140.
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });

        // The result is always rebuilt from cropbitmap, which is why blur and adjustments do not
        // combine.
        Bitmap ret = Bitmap.createBitmap(cropbitmap.getWidth(), cropbitmap.getHeight(), cropbitmap.getConfig());

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(cropbitmap, 0, 0, paint);

        // setSaturation resets the matrix before setting saturation, so the second draw applies
        // saturation alone on top of the first pass's pixels.
        cm.setSaturation(saturation);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(ret, 0, 0, paint);

        return ret;
    }

    /**
     * Sets a minimum fetch interval of 3600 seconds (one hour) and the XML defaults, then starts
     * the fetch.
     */
    private void firebaseRemoteConfigData() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Within the interval, a fetch serves cached values instead of contacting the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

        fetchWelcome();
    }


    /**
     * Fetches and activates the remote values. The listener is tied to this activity and runs on
     * the main thread.
     */
    private void fetchWelcome() {
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        }
                        // Runs even when the fetch fails, so the active value, whether the
                        // default, cached or newly fetched, is always stored.
                        displayWelcomeMessage();
                    }
                });
    }

    /**
     * Reads the remote string for SHOWING_ADS_NUMBER and stores it as an int under
     * "show_ads_number_of_opens" in the "mypref" preferences.
     */
    private void displayWelcomeMessage() {

        String numberOfOpensRemoteConfig = mFirebaseRemoteConfig.getString(SHOWING_ADS_NUMBER);
        Log.d("MainActivity", "displayWelcomeMessage: " + numberOfOpensRemoteConfig);
        try {
            int value = Integer.parseInt(numberOfOpensRemoteConfig);
            // apply writes asynchronously, so the call does not block the main thread.
            editor.putInt("show_ads_number_of_opens", value);
            editor.apply();
        } catch (NumberFormatException e) {
            // a non-numeric remote value leaves the stored count unchanged
        }


    }

    private void AdaptiveBanner() {
        adView_banner = new AdView(this);

        adView_banner.setAdUnitId(getResources().getString(R.string.home_banner));
        adContainerView.removeAllViews();
        adContainerView.addView(adView_banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView_banner.setAdSize(adSize);
        // Start loading the ad in the background.
        adView_banner.loadAd(adRequest);
    }


    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}

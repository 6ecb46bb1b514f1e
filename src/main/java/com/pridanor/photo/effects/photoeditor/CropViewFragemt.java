/*
 * Lets the user crop a photo and hands the result to the editor screen. The hosting activity's
 * intent supplies a list of file paths; the first is decoded and shown in a CropImageView. Eight
 * cards pick the crop shape and are recoloured so only the chosen one is white, while two buttons
 * rotate the image by 90 degrees. Done crops the bitmap, writes it as a JPEG under a ".temp"
 * folder and starts EditorActivity with that path; back opens GalleryActivity. bindViews must run
 * before getData, because loading the image needs the crop view.
 */
package com.pridanor.photo.effects.photoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.pridanor.photo.effects.photoeditor.Crop.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class CropViewFragemt extends Fragment {

    /**
     * Crop widget set in bindViews; nextFrame and every click case rely on it being non-null.
     */
    private CropImageView mCropView;
    /**
     * Last decoded source image, kept so a retained instance can show it again when its view is
     * rebuilt.
     */
    private Bitmap bitmap;
    /**
     * Read by btnListener to recolour the cards; assigned in onViewCreated.
     */
    CardView button1_1, button3_4, button4_3, button9_16, button16_9, buttonCustom, buttonFree, buttonFitImage;
    Context context;
    /**
     * Paths from the intent extra "photo_id_list"; it stays null until getData, which also marks
     * the first view creation.
     */
    private ArrayList<String> listPathFrames;
    /**
     * Index of the path nextFrame reads next; it only grows, so after the first load it is 1.
     */
    private int indexFrame = 0;
    /**
     * Path most recently passed to nextFrame.
     */
    private String filePathNew = "";
    /**
     * Holds the output directory first, then the full JPEG path built from it.
     */
    private String filepath;
    ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this object, with its list and bitmap, across configuration changes, so
        // onViewCreated can skip getData.
        setRetainInstance(true);
    }

    /**
     * The arguments bundle stays empty; the image paths come from the activity's intent instead.
     */
    public static CropViewFragemt newInstance() {
        CropViewFragemt fragment = new CropViewFragemt();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view.
        return inflater.inflate(R.layout.fragment_crop, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before getData, since nextFrame writes into mCropView.
        this.bindViews(view);
        // A retained instance already holds the list and the bitmap when its view is recreated.
        if (listPathFrames == null) {
            getData();
        } else {
            mCropView.setImageBitmap(bitmap);
        }

        // These cards were bound to btnListener in bindViews; their fields are filled here so the
        // listener can recolour them.
        buttonFitImage = view.findViewById(R.id.buttonFitImage);
        button1_1 = view.findViewById(R.id.button1_1);
        button3_4 = view.findViewById(R.id.button3_4);
        button4_3 = view.findViewById(R.id.button4_3);
        button9_16 = view.findViewById(R.id.button9_16);
        button16_9 = view.findViewById(R.id.button16_9);
        buttonCustom = view.findViewById(R.id.buttonCustom);
        buttonFree = view.findViewById(R.id.buttonFree);
        progressBar = view.findViewById(R.id.progressBar_crop);
        // Hidden until Done is pressed.
        progressBar.setVisibility(View.GONE);
        // FitImage starts as the white card, matching the white/grey scheme the click cases use.
        buttonFitImage.setCardBackgroundColor(Color.WHITE);
        button1_1.setCardBackgroundColor(Color.GRAY);
        button3_4.setCardBackgroundColor(Color.GRAY);
        button4_3.setCardBackgroundColor(Color.GRAY);
        button9_16.setCardBackgroundColor(Color.GRAY);
        button16_9.setCardBackgroundColor(Color.GRAY);
        buttonCustom.setCardBackgroundColor(Color.GRAY);
        buttonFree.setCardBackgroundColor(Color.GRAY);
    }

    /**
     * The activity is finished when there is no intent or no path list, so the screen never opens
     * without a photo.
     */
    private void getData() {
        Intent mIntent = getActivity().getIntent();
        if (mIntent != null) {
            // The extra must be an ArrayList of file path strings.
            listPathFrames = (ArrayList<String>) mIntent.getSerializableExtra("photo_id_list");
            if (listPathFrames != null) {
                nextFrame();
            } else {
                getActivity().finish();
            }

        } else {
            getActivity().finish();
        }
    }

    /**
     * Decodes the path at indexFrame into bitmap, shows it, then advances the index.
     */
    private void nextFrame() {
        // On the first call indexFrame is 0, so the list must hold at least one path.
        filePathNew = listPathFrames.get(indexFrame);

        if (mCropView != null) {
            // The blank drawable is shown first; if the path is null it stays visible and bitmap
            // keeps its old value.
            mCropView.setImageResource(R.drawable.blank_bg);
        }
        if (filePathNew != null) {
            bitmap = BitmapFactory.decodeFile(filePathNew);
            mCropView.setImageBitmap(bitmap);
        }
        indexFrame++;
    }

    /**
     * Registers one shared listener on all twelve buttons; each id here needs a matching case in
     * btnListener.
     */
    private void bindViews(View view) {
        mCropView = view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.buttonDone).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonback).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonFitImage).setOnClickListener(this.btnListener);
        view.findViewById(R.id.button1_1).setOnClickListener(this.btnListener);
        view.findViewById(R.id.button3_4).setOnClickListener(this.btnListener);
        view.findViewById(R.id.button4_3).setOnClickListener(this.btnListener);
        view.findViewById(R.id.button9_16).setOnClickListener(this.btnListener);
        view.findViewById(R.id.button16_9).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonFree).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonRotateLeft).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonRotateRight).setOnClickListener(this.btnListener);
        view.findViewById(R.id.buttonCustom).setOnClickListener(this.btnListener);
    }

    /**
     * Dispatches on view id: eight cases set the crop shape, two rotate, one goes back and one
     * saves.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Each shape case sets the mode and makes exactly one of the eight cards white; a
                // new card has to be added to every case and to onViewCreated.
                case R.id.buttonFitImage:
                    mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    buttonFitImage.setCardBackgroundColor(Color.WHITE);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.button1_1:
                    mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.WHITE);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.button3_4:
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.WHITE);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.button4_3:
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.WHITE);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.button9_16:
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.WHITE);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.button16_9:
                    mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.WHITE);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.buttonFree:
                    mCropView.setCropMode(CropImageView.CropMode.FREE);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.GRAY);
                    buttonFree.setCardBackgroundColor(Color.WHITE);
                    break;

                case R.id.buttonCustom:
                    // Uses a fixed 7 by 5 ratio through setCustomRatio instead of a CropMode
                    // constant.
                    mCropView.setCustomRatio(7, 5);
                    buttonFitImage.setCardBackgroundColor(Color.GRAY);
                    button1_1.setCardBackgroundColor(Color.GRAY);
                    button3_4.setCardBackgroundColor(Color.GRAY);
                    button4_3.setCardBackgroundColor(Color.GRAY);
                    button9_16.setCardBackgroundColor(Color.GRAY);
                    button16_9.setCardBackgroundColor(Color.GRAY);
                    buttonCustom.setCardBackgroundColor(Color.WHITE);
                    buttonFree.setCardBackgroundColor(Color.GRAY);
                    break;

                case R.id.buttonback:
                    // Opens the gallery on top; this fragment's activity is left running.
                    startActivity(new Intent(getContext(), GalleryActivity.class));
                    break;


                case R.id.buttonDone:
                    // Shown before the crop and the file write, which run right here in the click
                    // handler.
                    progressBar.setVisibility(View.VISIBLE);
                    // The crop is taken from whatever mode and rotation are current on the view.
                    Bitmap croppedBitmap = mCropView.getCroppedBitmap();
                    createImageFromBitmap(croppedBitmap);
                    break;

                case R.id.buttonRotateLeft:
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
            }
        }
    };

    /**
     * Writes the given bitmap to a new JPEG and opens the editor on it; every exception is caught
     * and printed, so a failed write leaves the user on this screen with no editor started.
     */
    public void createImageFromBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100, and the whole encoded image is held in memory before it is written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);


            // API 29 and up uses the public DCIM directory, older versions the storage root; both
            // end in a leading-dot ".temp" folder.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/.temp/";
            } else {
                filepath = Environment.getExternalStorageDirectory() + "/.temp/";
            }
            File dir = new File(filepath);
            try {
                // The result of mkdirs is not checked; if the folder is still missing,
                // createNewFile below throws and the editor is not started.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The name is the current epoch milliseconds plus ".jpeg", so two saves in the same
            // millisecond get the same path.
            filepath = filepath + System.currentTimeMillis() + ".jpeg";
            Log.d("CROP_PATH",filepath);
            File file = new File(filepath);
            try {
                // A file already at this path is removed and replaced by this save.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream fo = new FileOutputStream(file);
                // The buffer filled by compress above is written in a single call.
                fo.write(bytes.toByteArray());
                fo.close();
                if (filepath != null) {
                    // The editor gets the path under "CROP_PATH" only once the JPEG bytes are
                    // written to it.
                    Intent intent = new Intent(getContext(), EditorActivity.class);
                    intent.putExtra("CROP_PATH", filepath);
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

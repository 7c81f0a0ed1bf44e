/*
 * Shows a framed photo in an editor where the user can apply GPUImage filters, change brightness,
 * mirror the image, and place drawable or text stickers on a StickerView. The chosen frame and
 * image come from static fields in splash.Utility.AppUtils, and onCreate wires each toolbar button
 * to onClick. onClick shows one tool panel at a time. Filter taps run a FilterTask, which renders
 * sourceBitmap off the UI thread and then swaps the result into photoView. Saving captures
 * mainLayout as it is drawn, writes a JPEG under the public Pictures folder and opens
 * SharingActivity, sometimes only after an interstitial ad closes. sourceBitmap, filteredBitmap
 * and the sticker lock are shared by all these paths.
 */
package com.elneren.shivaphoto.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import com.google.android.gms.ads.InterstitialAd;
import com.elneren.shivaphoto.R;
import com.elneren.shivaphoto.Utils.FilterTools;
import com.elneren.shivaphoto.Utils.FilterTools.FilterType;
import com.elneren.shivaphoto.view.CollageView;
import com.elneren.shivaphoto.view.RoundImageView;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

public class EditingActivity extends Activity implements View.OnClickListener {
    /**
     * Tag for the sticker listener's log lines in onCreate.
     */
    private static final String TAG = "StickerView";
    private RecyclerView customTextRecycler;
    private RecyclerView stickerRecycler;
    private HorizontalScrollView effectsScroll;
    LinearLayout bottomLayout;
    private ImageView stickerButton;
    public ImageView frameView;
    private CollageView photoView;
    private LinearLayout imagesLayout;
    RecyclerView frameRecycler;
    private ImageView brightnessButton, flipButton;
    private RelativeLayout mainLayout;
    private ImageView effectsButton;
    private ImageView colorPickButton;
    private ImageView textButton;
    private SeekBar brightnessSeekBar;
    private ImageView saveButton, backButton;
    /**
     * Unfiltered image that every filter renders from; flipping replaces it with a mirrored copy,
     * so later filters start from the mirrored image.
     */
    private Bitmap sourceBitmap;
    /**
     * Result of the last filter render; FilterTask reads it and then sets it back to null once it
     * has been shown.
     */
    private Bitmap filteredBitmap;
    private Bitmap flipBitmap;
    private Bitmap previewBitmap;
    private ImageView frameSelectButton;
    /**
     * Filter table that FilterTask reads by thumbnail index, so the order of entries in
     * registerFilters matters.
     */
    private FilterTools.FilterList filterMap = new FilterTools.FilterList();
    /**
     * Thumbnail labels, kept in step with filterIconIds: both have 18 entries, and entry i of each
     * describes thumbnail i.
     */
    private int[] filterNameIds = {R.string.text_filter_normal, R.string.text_filter_in1977, R.string.text_filter_amaro, R.string.text_filter_brannan, R.string.text_filter_early_bird,
            R.string.text_filter_hefe, R.string.text_filter_hudson, R.string.text_filter_inkwell, R.string.text_filter_lomofi, R.string.text_filter_lord_kelvin,
            R.string.text_filter_nashville, R.string.text_filter_rise, R.string.text_filter_sierra, R.string.text_filter_sutro, R.string.text_filter_toaster,
            R.string.text_filter_valencia, R.string.text_filter_walden, R.string.text_filter_xproii};

    private int[] filterIconIds = {R.drawable.filter_normal, R.drawable.filter_in1977, R.drawable.filter_amaro, R.drawable.filter_brannan, R.drawable.filter_early_bird,
            R.drawable.filter_hefe, R.drawable.filter_hudson, R.drawable.filter_inkwell, R.drawable.filter_lomofi, R.drawable.filter_lord_kelvin, R.drawable.filter_nashville,
            R.drawable.filter_rise, R.drawable.filter_sierra, R.drawable.filter_sutro, R.drawable.filter_toaster, R.drawable.filter_valencia, R.drawable.filter_walden,
            R.drawable.filter_xproii,};

    /**
     * One selection mark per thumbnail, in thumbnail order, so that FilterTask can show the mark
     * at the chosen index and hide the others.
     */
    private List<ImageView> filterSelectMarks = new ArrayList<>();
    private TextSticker textSticker;
    /**
     * Font asset names; showTextDialog fills this and applyFont indexes it.
     */
    String[] fontFiles = new String[0];
    private Typeface typeface;
    private ArrayList<com.elneren.shivaphoto.Utils.FontItem> fontItems;
    private adapter.FontAdapter textFontAdapter;
    private StickerView stickerView;
    private EditText textEdit;
    private Dialog textDialog;
    /**
     * Text color as upper-case ARGB hex without a leading '#', for example "FF000000" for opaque
     * black; textstick and the color picker's cancel button parse it back with a '#' added.
     */
    private String colorHex;
    /**
     * Last filter that was rendered; applyGpuFilter compares its class against a new filter to
     * skip re-rendering.
     */
    private GPUImageFilter gpuFilter;
    private InterstitialAd interstitialAd;
    /**
     * Mirrors a bitmap into a new bitmap of the same size: type 1 flips it top to bottom, type 2
     * flips it left to right, and any other type returns null. For example, with type 2 the pixel
     * at x = 0 ends up at x = width - 1.
     */
    public static Bitmap flip(Bitmap bitmap, int type) {
        Matrix matrix = new Matrix();

        if (type == 1) {
            matrix.preScale(1.0f, -1.0f); //Vertical
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f); //Horizontal
        } else {
            return null;
        }

        // The true argument turns on bitmap filtering while the matrix is applied; a pure mirror
        // keeps the size, so width and height are unchanged.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Entries 0 to 17 line up with the 18 thumbnails; for example, thumbnail 1 (in1977) maps to
     * entry 1, I_1977, and thumbnail 17 maps to I_XPROII. The six entries after those have no
     * thumbnail.
     */
    private void registerFilters() {
        filterMap.addFilter("default", FilterType.I_1977);
        filterMap.addFilter("1977", FilterType.I_1977);
        filterMap.addFilter("Amaro", FilterType.I_AMARO);
        filterMap.addFilter("Brannan", FilterType.I_BRANNAN);
        filterMap.addFilter("Earlybird", FilterType.I_EARLYBIRD);
        filterMap.addFilter("Hefe", FilterType.I_HEFE);
        filterMap.addFilter("Hudson", FilterType.I_HUDSON);
        filterMap.addFilter("Inkwell", FilterType.I_INKWELL);
        filterMap.addFilter("Lomo", FilterType.I_LOMO);
        filterMap.addFilter("LordKelvin", FilterType.I_LORDKELVIN);
        filterMap.addFilter("Nashville", FilterType.I_NASHVILLE);
        filterMap.addFilter("Rise", FilterType.I_RISE);
        filterMap.addFilter("Sierra", FilterType.I_SIERRA);
        filterMap.addFilter("sutro", FilterType.I_SUTRO);
        filterMap.addFilter("Toaster", FilterType.I_TOASTER);
        filterMap.addFilter("Valencia", FilterType.I_VALENCIA);
        filterMap.addFilter("Walden", FilterType.I_WALDEN);
        filterMap.addFilter("Xproll", FilterType.I_XPROII);
        filterMap.addFilter("Contrast", FilterType.CONTRAST);
        filterMap.addFilter("Brightness", FilterType.BRIGHTNESS);
        filterMap.addFilter("Sepia", FilterType.SEPIA);
        filterMap.addFilter("Vignette", FilterType.VIGNETTE);
        filterMap.addFilter("ToneCurve", FilterType.TONE_CURVE);
        filterMap.addFilter("Lookup (Amatorka)", FilterType.LOOKUP_AMATORKA);
    }

    /**
     * Renders sourceBitmap through the filter on a new GPUImage and stores the output in
     * filteredBitmap; FilterTask calls it from doInBackground.
     */
    private void applyGpuFilter(GPUImageFilter filter) {
        // Cleared first so that, when rendering is skipped, FilterTask leaves the displayed image
        // as it is.
        filteredBitmap = null;

        // Renders only on the first call or when the filter's class differs from the last one.
        // Tapping Amaro twice therefore renders once, and a null filter after an earlier render
        // renders nothing.
        if (gpuFilter == null || (filter != null && !gpuFilter.getClass().equals(filter.getClass()))) {
            gpuFilter = filter;
            GPUImage gpuImage = new GPUImage(this);

            gpuImage.setImage(sourceBitmap);
            gpuImage.setFilter(filter);
            filteredBitmap = gpuImage.getBitmapWithFilterApplied();
        }
    }

    /**
     * Builds one tappable thumbnail per entry of filterIconIds, showing its icon, its label and a
     * selection mark, and adds each to images_layout.
     */
    private void populateFilterThumbs() {
        LayoutInflater inflater;
        int screenWidth;
        imagesLayout = (LinearLayout) findViewById(R.id.images_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        RoundImageView imageView;
        TextView imageText;
        // Removes existing thumbnails so the loop below lays out the full set from scratch.
        imagesLayout.removeAllViews();
        for (int i = 0; i < filterIconIds.length; i++) {
            inflater = LayoutInflater.from(this);
            View v = inflater.inflate(R.layout.item_image, null);
            imageView = (RoundImageView) v.findViewById(R.id.image_iv);

            imageText = (TextView) v.findViewById(R.id.image_tv);
            // Marks are added in the same order as the thumbnails, which keeps mark i paired with
            // thumbnail i.
            filterSelectMarks.add((ImageView) v.findViewById(R.id.filter_select));
            imageView.setImageDrawable(getResources().getDrawable(filterIconIds[i]));
            imageText.setText(getResources().getString(filterNameIds[i]));
            // Each listener keeps its own index i, and FilterTask uses that index both for the
            // filter lookup and to choose which mark to show.
            v.setOnClickListener(new FilterClickListener(i));

            imagesLayout.addView(v);
        }
    }

    /**
     * Does nothing until showTextDialog has created textEdit.
     */
    public void setTextColor(int textColor) {
        if (textEdit != null) {
            textEdit.setTextColor(textColor);
        }
    }

    /**
     * i indexes fontFiles, which stays empty until showTextDialog fills it, so this must only be
     * reached after the dialog is built.
     */
    public void applyFont(int i, TextView tv1) {
        // Loads the font fresh from the assets folder on each call; the typeface field keeps it so
        // textstick applies the same font to the sticker.
        typeface = Typeface.createFromAsset(getAssets(), this.fontFiles[i]);
        textEdit.setTypeface(typeface);
    }

    /**
     * Stores the color as hex text so it can be parsed back later. For example, 0xFFF44336 becomes
     * "FFF44336", and "#FFF44336" parses to the same ARGB value.
     */
    private void setColorHex(int newColorHex) {
        this.colorHex = Integer.toHexString(newColorHex);
        this.colorHex = this.colorHex.toUpperCase();
    }

    /**
     * Wraps the drawable as a sticker, adds it to the sticker view and turns constraint on again;
     * textstick turns it off.
     */
    public void addSticker(Drawable drawable) {
        this.stickerView.addSticker(new DrawableSticker(drawable), 16);
        this.stickerView.setConstrained(true);
    }

    ProgressDialog progressDialog;

    /**
     * Creates a new dialog on each call and replaces the previous reference, which
     * FilterTask.onPreExecute relies on before every render.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("Applying Filter...");
        progressDialog.show();
    }

    /**
     * Dismisses only the latest dialog, and only while it is showing.
     */
    private void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Each press closes the first open panel it finds, in the order bottom stickers, brightness
     * bar, effects strip, frame list; the activity exits only when none of them is visible.
     */
    @Override
    public void onBackPressed() {

        if (bottomLayout.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.GONE);
        } else if (brightnessSeekBar.getVisibility() == View.VISIBLE) {
            brightnessSeekBar.setVisibility(View.GONE);
        } else if (effectsScroll.getVisibility() == View.VISIBLE) {
            effectsScroll.setVisibility(View.GONE);
        } else if (frameRecycler.getVisibility() == View.VISIBLE) {
            frameRecycler.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each tool button hides the other panels before showing its own, so at most one tool panel is
     * open after a tap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBraightness:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                bottomLayout.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                if (brightnessSeekBar.getVisibility() == View.GONE) {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                } else {
                    brightnessSeekBar.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivEffeccts:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                bottomLayout.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                if (effectsScroll.getVisibility() == View.GONE) {
                    effectsScroll.setVisibility(View.VISIBLE);
                } else {
                    effectsScroll.setVisibility(View.VISIBLE);
                }
                // Adds the filter entries to filterMap each time the effects button is tapped.
                registerFilters();
                break;
            case R.id.ivFrameSelect:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                bottomLayout.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                if (frameRecycler.getVisibility() == View.GONE) {
                    frameRecycler.setVisibility(View.VISIBLE);
                } else {
                    frameRecycler.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivText:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                brightnessSeekBar.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                showTextDialog(v);
                break;
            // Opens the sticker strip in bottomLayout, where DrawableAdapter lists the sticker
            // icons.
            case R.id.ivSticker:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                stickerButton.setVisibility(View.VISIBLE);
                brightnessSeekBar.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                } else {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            case R.id.txSave:
                // When an ad is loaded, the save is postponed: the flag is set and the listener in
                // onCreate runs saveImage after the ad closes.
                if (interstitialAd.isLoaded()) {
                    pendingSaveAfterAd = 1;
                    interstitialAd.show();
                } else {
                    effectsScroll.setVisibility(View.GONE);
                    frameRecycler.setVisibility(View.GONE);
                    brightnessSeekBar.setVisibility(View.GONE);
                    saveImage();
                }
                break;

            case R.id.ivFlip:
                splash.Utility.AppUtils.dismissKeyboard(EditingActivity.this);
                bottomLayout.setVisibility(View.GONE);
                effectsScroll.setVisibility(View.GONE);
                brightnessSeekBar.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                // The bitmap currently shown, which may already be filtered.
                Bitmap shownBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                // All three bitmaps are mirrored so that the shown image, the filter source and
                // the flip copy stay in the same orientation.
                flipBitmap = flip(flipBitmap, 2); //Flip Horizontal
                this.sourceBitmap = flip(this.sourceBitmap, 2);
                Bitmap bmp = flip(shownBitmap, 2);
                photoView.setImageBitmap(bmp);
                // The mirrored shown image also becomes filteredBitmap.
                filteredBitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                break;
        }
    }

    /**
     * Order matters here: the views are found and the photo is loaded before the three bitmap
     * fields are read from photoView's drawable, and populateFilterThumbs runs last.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_editing);

        splash.Utility.AppUtils.loadBanner(this, (RelativeLayout) findViewById(R.id.adView));
        // Sets up the interstitial once and starts loading it; the save button checks isLoaded
        // before showing it.
        if (interstitialAd ==null) {

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(splash.Utility.AppUtils.adUnitId);
            interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                // Loads the next ad so a later save can show one again. A pending save runs here.
                // It is not cleared; saveImage ends with finish() once the file is written.
                @Override
                public void onAdClosed() {
                    // Reload the ad and finish a save that was waiting for it to close
                    super.onAdClosed();
                    interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                    if(pendingSaveAfterAd == 1){
                        effectsScroll.setVisibility(View.GONE);
                        frameRecycler.setVisibility(View.GONE);
                        brightnessSeekBar.setVisibility(View.GONE);
                        saveImage();
                    }

                }
            });
            interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        }

        mainLayout = (RelativeLayout) this.findViewById(R.id.rlMain);
        // Each touch event that reaches mainLayout flips the sticker lock. Returning false does
        // not consume the event.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                stickerView.setLocked(!stickerView.isLocked());
                return false;
            }
        });
        this.stickerView = (StickerView) this.findViewById(R.id.sticker_view);

        this.stickerView.configDefaultIcons();
        // Apart from the click handling for text stickers, these callbacks only write log lines.
        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                Log.d(TAG, "onStickerAdded");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {
                // Only text stickers get this handling on click; other stickers are just logged.
                if (sticker instanceof TextSticker) {
                    stickerView.replace(sticker);
                    stickerView.invalidate();
                }
                Log.d(TAG, "onStickerClicked");

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                Log.d(TAG, "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                Log.d(TAG, "onStickerDragFinished");
            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {
                Log.d(TAG, "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(TAG, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                Log.d(TAG, "onDoubleTapped: double tap will be with two click");
            }
        });
        this.stickerView.setBackgroundColor(Color.WHITE);
        this.stickerView.setLocked(false);
        // Constrained is on by default; textstick turns it off after adding text and addSticker
        // turns it back on.
        this.stickerView.setConstrained(true);
        this.frameSelectButton = (ImageView) this.findViewById(R.id.ivFrameSelect);
        frameView = (ImageView) this.findViewById(R.id.ivFrame);
        this.photoView = (CollageView) this.findViewById(R.id.ivPhto);
        this.effectsButton = (ImageView) this.findViewById(R.id.ivEffeccts);
        this.brightnessButton = (ImageView) this.findViewById(R.id.ivBraightness);
        this.flipButton = (ImageView) findViewById(R.id.ivFlip);
        this.textButton = (ImageView) this.findViewById(R.id.ivText);
        this.brightnessSeekBar = (SeekBar) this.findViewById(R.id.seekBar1);
        this.backButton = (ImageView) this.findViewById(R.id.ivBack);
        this.saveButton = (ImageView) this.findViewById(R.id.txSave);
        this.bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottomview);
        this.stickerRecycler = (RecyclerView) this.findViewById(R.id.rv_sticker);
        this.stickerButton = (ImageView) this.findViewById(R.id.ivSticker);
        this.effectsScroll = (HorizontalScrollView) this.findViewById(R.id.scrollEffects);
        // Makes the editing area square, as wide as the screen; a 1080-pixel-wide screen gives a
        // 1080 by 1080 area, which is also the size of the saved image.
        this.mainLayout.getLayoutParams().height = this.getScreenWidth();
        this.mainLayout.getLayoutParams().width = this.getScreenWidth();
        frameView.setImageBitmap(splash.Utility.AppUtils.frameBitmap);
        // The photo is loaded from the static URI before the bitmaps are read at the end of
        // onCreate; the casts there assume photoView then holds a BitmapDrawable.
        this.photoView.setImageURI(splash.Utility.AppUtils.selectedImageUri);
        this.photoView.setOnTouchListener(new com.elneren.shivaphoto.Utils.PhotoTouchListener());
        this.frameRecycler = (RecyclerView) this.findViewById(R.id.mRecycleview);
        frameView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Two separate horizontal managers, because a RecyclerView cannot share its layout manager
        // with another one.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        this.stickerRecycler.setLayoutManager(layoutManager);
        this.frameRecycler.setLayoutManager(layoutManager1);
        adapter.FrameAdapter frameAdapter = new adapter.FrameAdapter(EditingActivity.this, splash.Utility.AppUtils.frameIconIds);
        frameRecycler.setAdapter(frameAdapter);
        frameRecycler.setVisibility(View.GONE);
        DrawableAdapter stickerAdapter = new DrawableAdapter(this, splash.Utility.AppUtils.stickerIconIds);
        this.stickerRecycler.setAdapter(stickerAdapter);

        // Brightness is applied as a color filter on the view, not on any bitmap, so filters and
        // flips leave it as it is.
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessListener());
        // All three fields start as the same loaded bitmap; filters and flips later give them
        // their own bitmaps.
        this.sourceBitmap = ((BitmapDrawable) this.photoView.getDrawable()).getBitmap();
        this.filteredBitmap = ((BitmapDrawable) this.photoView.getDrawable()).getBitmap();
        this.flipBitmap = ((BitmapDrawable) this.photoView.getDrawable()).getBitmap();
        this.frameSelectButton.setOnClickListener(this);
        this.brightnessButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.effectsButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        this.textButton.setOnClickListener(this);
        this.stickerButton.setOnClickListener(this);
        this.flipButton.setOnClickListener(this);
        populateFilterThumbs();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a new text dialog on every call, resetting the font list, the edit field, the default
     * Roboto font and the color to black. It must run before textstick or applyFont use these
     * fields.
     */
    public void showTextDialog(View v) {
        // Custom Android Dialog
        this.textDialog = new Dialog(this);
        this.textDialog.setTitle("Enter Text");
        this.textDialog.setContentView(R.layout.text_dialog);
        this.textDialog.setCancelable(true);
        // 19 font asset names; FontAdapter gets one FontItem per name, and applyFont indexes this
        // same array.
        this.fontFiles = new String[]{
                "Text.ttf",
                "Text2.ttf", "Text3.ttf", "Text4.ttf", "Text5.otf", "Text6.ttf", "Text7.ttf", "Text8.otf",
                "Text9.otf", "Text10.ttf", "Text11.ttf", "Text12.ttf", "Text13.ttf", "Text14.ttf", "Text15.ttf",
                "Text16.ttf", "Text17.otf", "Text18.ttf", "Text19.ttf"};
        final String[] colorArr = new String[]{"#000000", "#F44336", "#E91E63", "#9C27B0", "#2196F3", "#4CAF50", "#FFEB3B", "#FF5722", "#795548", "#ffffff", "#607D8B"};
        this.colorPickButton = (ImageView) this.textDialog.findViewById(R.id.colorpic);
        customTextRecycler = (RecyclerView) this.textDialog.findViewById(R.id.custtxtrecycler);
        textEdit = (EditText) this.textDialog.findViewById(R.id.textstickeredit);
        typeface = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        textEdit.setTypeface(typeface);


        this.fontItems = new ArrayList<>();
        for (int i = 0; i < this.fontFiles.length; i++) {
            this.fontItems.add(new com.elneren.shivaphoto.Utils.FontItem(this.fontFiles[i]));
        }
        this.textFontAdapter = new adapter.FontAdapter(this.fontItems, this, previewBitmap, 0);
        // Shows the fonts in a grid of three columns.
        this.customTextRecycler.setLayoutManager(new GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false));
        this.customTextRecycler.setAdapter(this.textFontAdapter);
        int[] colorArrs = new int[colorArr.length];
        for (int i = 0; i < colorArrs.length; i++) {
            colorArrs[i] = Color.parseColor(colorArr[i]);
        }

        // Starts colorHex at the black color resource, so a sticker made without opening the
        // picker is black.
        this.setColorHex(getResources().getColor(R.color.black));

        this.colorPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at white, not at the current text color; only the ok button
                // changes the color.
                ColorPickerDialogBuilder.with(EditingActivity.this).setTitle("Choose Text Color").initialColor(Color.WHITE)
                        .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(12).setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                }).setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        setTextColor(selectedColor);
                        // Keeping colorHex in step is what lets textstick and the cancel button
                        // reuse the chosen color.
                        setColorHex(selectedColor);
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel puts the last confirmed color, which colorHex keeps, back on the
                        // edit field; the sticker uses that color too.
                        setTextColor(Color.parseColor("#" + colorHex));
                    }
                }).build().show();
            }
        });
        this.textDialog.show();
    }

    /**
     * Width of the default display in pixels, used to size the square editing area.
     */
    public int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Applies the filter at one thumbnail index: onPreExecute shows the progress dialog,
     * doInBackground renders off the UI thread, and onPostExecute updates the marks and the photo
     * on the UI thread.
     */
    class FilterTask extends AsyncTask<Void, Void, Void> {
        int filterIndex = 0;

        private FilterTask(int index) {
            filterIndex = index;
        }

        protected Void applyFilterInBackground(Void... arg0) {
            // Index 0 builds a fresh GPUImageFilter instead of reading filterMap, so the "default" entry at
            // position 0 is never looked up. It only keeps the later entries on the same indices
            // as the thumbnails.
            if (filterIndex == 0) {
                applyGpuFilter(new GPUImageFilter());
            } else {
                // Any index other than 0 reads the entry at the same position in filterMap; index
                // 5, for example, gives I_HEFE.
                applyGpuFilter(FilterTools.createFilterForType(EditingActivity.this, filterMap.filters.get(filterIndex)));
            }
            return null;
        }

        /**
         * Runs on the UI thread, so it may touch views and the shared filteredBitmap that the
         * background step wrote.
         */
        protected void onFilterApplied(Void result) {
            super.onPostExecute(result);
            // Shows only the tapped thumbnail's mark, even when the render was skipped.
            for (int i = 0; i < filterSelectMarks.size(); i++) {
                if (i == filterIndex) {
                    filterSelectMarks.get(i).setVisibility(View.VISIBLE);
                } else {
                    filterSelectMarks.get(i).setVisibility(View.INVISIBLE);
                }
            }
            // Null when applyGpuFilter skipped rendering; the photo then keeps its current image.
            if (filteredBitmap != null) {
                photoView.setImageBitmap(filteredBitmap);
            }
            // Cleared so a later skipped render cannot show this bitmap again.
            filteredBitmap = null;
            hideProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return applyFilterInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onFilterApplied(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }

    /**
     * Holds the thumbnail index fixed at creation; each tap starts a new FilterTask for that
     * index.
     */
    public class FilterClickListener implements View.OnClickListener {
        int position;

        public FilterClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View arg0) {
            new FilterTask(position).execute();
        }
    }

    class BrightnessListener implements SeekBar.OnSeekBarChangeListener {
        int progress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
            progress = progresValue;
            // The seek bar's progress value goes straight to the brightness color filter; the
            // tracking callbacks below do nothing.
            photoView.setColorFilter(com.elneren.shivaphoto.Utils.ColorFilterHelper.brightness(progresValue));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Lists the sticker icons from splash.Utility.AppUtils.stickerIconIds; tapping an icon adds
     * that drawable as a sticker.
     */
    public class DrawableAdapter extends RecyclerView.Adapter {

        int[] iconIds;
        Context context;

        public DrawableAdapter(Context context, int[] iconIds) {
            this.iconIds = iconIds;
            this.context = context;
        }

        /**
         * Inflates one icon cell; onCreateViewHolder passes its viewType on under the name
         * position.
         */
        public DrawableAdapter.DrawableHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.recycler_view_item1, parent, false);
            return new DrawableAdapter.DrawableHolder(view);
        }

        public void bindHolder(DrawableAdapter.DrawableHolder holder, final int position) {
            // request.Engine loads the icon for this position into the cell's image view.
            request.Engine.with(context).loadInteger(iconIds[position]).into(holder.imageView);
            // The click is set on the image view and uses the bound position, so the same icon
            // resource becomes the sticker.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addSticker(getResources().getDrawable(iconIds[position]));
                }
            });
        }

        @Override
        public int getItemCount() {
            return iconIds.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DrawableAdapter.DrawableHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            return createHolder(parent, position);
        }

        /**
         * The holder also registers itself as a click listener on the whole cell, but its onClick
         * does nothing.
         */
        public class DrawableHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView imageView;

            public DrawableHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(DrawableHolder.this);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }

            @Override
            public void onClick(View view) {

            }
        }
    }

    /**
     * Requires showTextDialog to have run first, because it sets textEdit, textDialog, typeface and
     * colorHex.
     */
    public void textstick(View v) {
        // Creates a new TextSticker on each call, so each confirm adds another sticker.
        this.textSticker = new TextSticker(this);
        String text = this.textEdit.getText().toString();
        // An empty field gives the placeholder "Text"; any other text gets a trailing line break.
        if (text.isEmpty()) {
            this.textSticker.setText("Text");
        } else {
            this.textSticker.setText(text + "\n");
        }
        this.textSticker.setTypeface(this.typeface);
        // Same ARGB hex as the picker's last confirmed color, for example "#FF000000" for the
        // default black.
        this.textSticker.setTextColor(Color.parseColor("#" + this.colorHex));
        this.textSticker.resizeText();
        this.textSticker.resizeText();
        // The text is resized before the maximum size of 25 is set.
        this.textSticker.setMaxTextSize(25);
        this.stickerView.addSticker(this.textSticker);
        // Text stickers are added unconstrained; addSticker turns constraint back on for drawable
        // stickers.
        this.stickerView.setConstrained(false);
        this.stickerView.invalidate();
        // Closes the dialog only after the sticker has been added.
        this.textDialog.dismiss();
    }



    // Save the edited layout to external storage and open the sharing screen
    private void saveImage() {
        // Flips the lock before the capture; a failed write flips it back below, so the editor
        // returns to the same lock state.
        stickerView.setLocked(!stickerView.isLocked());

        // The drawing cache captures mainLayout as it is drawn, including the frame, the
        // brightness tint and the stickers; it is turned off again in the finally block.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap bitmap = mainLayout.getDrawingCache();
        // The folder is named after the app string and sits under the public Pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getResources().getString(R.string.app_name));
        file.mkdirs();

        // The name uses the current time in milliseconds; a value of 123456789, for example, gives
        // "Photo Frame123456789.jpg".
        File file2 = new File(file, "Photo Frame" + System.currentTimeMillis() + ".jpg");
        // The path is stored before writing. The media scan and SharingActivity use it only once
        // the file is written; a failed write leaves the editor open as it was.
        splash.Utility.AppUtils.savedImagePath = file2.getPath();
        if (file2.exists())
            file2.delete();

        boolean saved = false;
        try {
            if (!file2.exists())
                file2.createNewFile();


            java.io.FileOutputStream out = new java.io.FileOutputStream(file2);
            try {
                // JPEG at quality 100; the inner finally closes the stream even when compressing
                // throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // Set only after the stream closes without an exception; any failure keeps it false.
            saved = true;

        } catch (java.io.FileNotFoundException e) {
            e.printStackTrace();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mainLayout.setDrawingCacheEnabled(false);
        }
        // On failure this undoes the lock flip, shows a toast and returns, so nothing is broadcast
        // and the editor stays open.
        if (!saved) {
            stickerView.setLocked(!stickerView.isLocked());
            android.widget.Toast.makeText(this, "The photo could not be saved", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks the media scanner to index the new file so it shows up in gallery apps.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(splash.Utility.AppUtils.savedImagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
        // SharingActivity reads the stored path; finish then closes the editor.
        Intent intent = new Intent(EditingActivity.this, SharingActivity.class);
        startActivity(intent);
        finish();

    }

    // Set to 1 when saving has to wait for the interstitial ad to close
    private int  pendingSaveAfterAd = 0;
}

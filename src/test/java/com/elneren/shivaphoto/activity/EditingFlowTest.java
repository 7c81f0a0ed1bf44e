/*
 * Drives the photo editor under Robolectric: each test opens the editor through the start and
 * frame screens, then works its filters, frame, brightness, flip, drag, stickers, text, back
 * handling and saving, and checks the resulting pixels, views and started intents. openEditor
 * writes a known gradient photo to the cache so pixel values can be predicted, and the small
 * helpers read the shown bitmap, render a view, click list items and send touches. Robolectric
 * only records started activities and dialogs, so the tests build each next screen themselves from
 * the captured intent.
 */
package com.elneren.shivaphoto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elneren.shivaphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import splash.Activity.StartActivity;
import splash.Activity.TestSupport;
import splash.Utility.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class EditingFlowTest {

    /**
     * Reads the bitmap behind the photo view; the cast assumes the editor shows it as a
     * BitmapDrawable and fails otherwise.
     */
    private static Bitmap photoBitmap(Activity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivPhto)).getDrawable()).getBitmap();
    }

    private static Bitmap draw(View view) {
        // Renders the view at its laid-out size into a new bitmap, so overlays drawn by the view
        // appear in pixel checks; a view with zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void clickItem(final RecyclerView list, int position) {
        // RecyclerView adds its rows after layout, so the click waits until at least one child
        // exists; position must still be below the child count.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(position).performClick();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same moment, and metaState 0 means no modifier keys are
        // held.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Opens the editor the way the app does: picker result, then a frame on the frame screen. */
    private static Activity openEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap source = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                // Red and blue grow by 6 per step of x and y, so every pixel is predictable: pixel
                // (1, 0) is rgb(6, 120, 0) and (39, 39) is rgb(234, 120, 234), each channel
                // staying below 256.
                source.setPixel(x, y, Color.rgb(x * 6, 120, y * 6));
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granting both permissions up front lets the start button go straight to the picker
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.start).performClick();
        // The picker may start after posted work, so the test waits until an intent for a result
        // is recorded.
        TestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(3, picker.requestCode);
        // Feeding the picker result back with the file Uri is what moves the start screen on to
        // the frame screen.
        shadowOf(start).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent frames = shadowOf(start).getNextStartedActivity();
        assertEquals(FrameSelectedActivity.class.getName(), frames.getComponent().getClassName());

        // Robolectric does not start recorded intents, so each next screen is built from the
        // captured intent.
        Activity frameScreen = Robolectric.buildActivity(FrameSelectedActivity.class, frames).setup().get();
        clickItem((RecyclerView) frameScreen.findViewById(R.id.frameRecycler), 1);
        Intent edit = shadowOf(frameScreen).getNextStartedActivity();
        Activity editor = Robolectric.buildActivity(EditingActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the recorded starts makes later getNextStartedActivity calls see only what the
        // tests themselves trigger.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Pixel (1, 0) of the gradient is rgb(6, 120, 0), so this shows the editor displays the
        // picked photo's own pixels.
        assertEquals(Color.rgb(6, 120, 0), photoBitmap(editor).getPixel(1, 0));
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
        // The frame chosen at position 1 is expected to show this color at (2, 2).
        assertEquals(0xFF1565C0, frame.getPixel(2, 2));
        // The ad container is expected to hold exactly one child once the editor is set up.
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.adView)).getChildCount());
        return editor;
    }

    @Test
    public void filtersChangeThePhotoAndMarkTheirThumbnail() throws Exception {
        Activity editor = openEditor();
        int before = photoBitmap(editor).getPixel(5, 5);
        // Opening the effects panel fills the thumbnail row with 18 entries.
        editor.findViewById(R.id.ivEffeccts).performClick();
        ViewGroup thumbs = (ViewGroup) editor.findViewById(R.id.images_layout);
        assertEquals(18, thumbs.getChildCount());
        thumbs.getChildAt(7).performClick();
        // Choosing a filter shows a progress dialog while it is applied; the selection mark
        // appears only when it is done.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof android.app.ProgressDialog && progress.isShowing());
        TestSupport.waitFor(() -> thumbs.getChildAt(7).findViewById(R.id.filter_select).getVisibility() == View.VISIBLE);
        int inkwell = photoBitmap(editor).getPixel(5, 5);
        assertNotEquals(before, inkwell);
        // At (5, 5) the source is rgb(30, 120, 30), so red already equals blue before filtering;
        // the not-equal check above is what shows the filter ran.
        assertEquals(Color.red(inkwell), Color.blue(inkwell));
        // The progress dialog must be gone once the mark shows.
        assertTrue(!progress.isShowing());
        thumbs.getChildAt(10).performClick();
        TestSupport.waitFor(() -> thumbs.getChildAt(10).findViewById(R.id.filter_select).getVisibility() == View.VISIBLE);
        // Selecting another filter clears the previous mark, so only one thumbnail is marked at a
        // time.
        assertEquals(View.INVISIBLE, thumbs.getChildAt(7).findViewById(R.id.filter_select).getVisibility());
        int nashville = photoBitmap(editor).getPixel(5, 5);
        assertNotEquals(inkwell, nashville);
        assertEquals("Nashville", ((TextView) thumbs.getChildAt(10).findViewById(R.id.image_tv)).getText().toString());
        thumbs.getChildAt(11).performClick();
        TestSupport.waitFor(() -> thumbs.getChildAt(11).findViewById(R.id.filter_select).getVisibility() == View.VISIBLE);
        // Each new choice must change the pixel again.
        assertNotEquals(nashville, photoBitmap(editor).getPixel(5, 5));
    }

    @Test
    public void frameBrightnessFlipDragAndBackWork() throws Exception {
        Activity editor = openEditor();
        editor.findViewById(R.id.ivFrameSelect).performClick();
        // Position 2 in the editor's frame list replaces the frame, which has a different color at
        // (2, 2) from the one chosen at start.
        clickItem((RecyclerView) editor.findViewById(R.id.mRecycleview), 2);
        Bitmap frame = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.ivFrame)).getDrawable()).getBitmap();
        assertEquals(0xFF2E7D32, frame.getPixel(2, 2));

        ImageView photo = (ImageView) editor.findViewById(R.id.ivPhto);
        editor.findViewById(R.id.ivBraightness).performClick();
        SeekBar seekBar = (SeekBar) editor.findViewById(R.id.seekBar1);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        // Moving the seek bar must leave a color filter set on the photo view.
        seekBar.setProgress(150);
        assertNotNull(photo.getColorFilter());

        int left = photoBitmap(editor).getPixel(0, 3);
        editor.findViewById(R.id.ivFlip).performClick();
        // On a 40 pixel wide bitmap a horizontal flip moves column 0 to column 39, since 40 - 1 -
        // 0 = 39.
        assertEquals(left, photoBitmap(editor).getPixel(39, 3));

        float[] before = new float[9];
        photo.getImageMatrix().getValues(before);
        // A drag from (50, 50) to (70, 80) moves 20 across and 30 down; matrix values 2 and 5 are
        // the x and y translations, which must grow by exactly those amounts.
        touch(photo, MotionEvent.ACTION_DOWN, 50, 50);
        touch(photo, MotionEvent.ACTION_MOVE, 70, 80);
        touch(photo, MotionEvent.ACTION_UP, 70, 80);
        float[] after = new float[9];
        photo.getImageMatrix().getValues(after);
        assertEquals(before[2] + 20, after[2], 0.01);
        assertEquals(before[5] + 30, after[5], 0.01);

        // With the brightness bar open again, the first back press only hides it and the second
        // finishes the editor.
        editor.findViewById(R.id.ivBraightness).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, seekBar.getVisibility());
        assertTrue(!editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickersAndTextAreAddedOverThePhoto() throws Exception {
        Activity editor = openEditor();
        View stickers = editor.findViewById(R.id.sticker_view);
        editor.findViewById(R.id.ivSticker).performClick();
        // The sticker button shows the bottom panel holding the sticker list.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottomview).getVisibility());
        clickItem((RecyclerView) editor.findViewById(R.id.rv_sticker), 0);
        // The first sticker is expected to draw this color at the center of the sticker view.
        assertEquals(0xFFFFC107, draw(stickers).getPixel(stickers.getWidth() / 2, stickers.getHeight() / 2));

        editor.findViewById(R.id.ivText).performClick();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        EditText text = (EditText) textDialog.findViewById(R.id.textstickeredit);
        android.graphics.Typeface startFont = text.getTypeface();
        // Choosing the third font must change the edit field's typeface.
        clickItem((RecyclerView) textDialog.findViewById(R.id.custtxtrecycler), 2);
        assertNotEquals(startFont, text.getTypeface());
        textDialog.findViewById(R.id.colorpic).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's custom view holds rows of swatches; its first child is taken as the
        // container of those rows.
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) swatches.getChildAt(0)).getChildAt(4).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fifth swatch of the first row is expected to be hue 120 at full saturation and
        // value, which must become the text color once the positive button is pressed and the
        // looper has run.
        int chosen = Color.HSVToColor(new float[]{120f, 1f, 1f});
        assertEquals(chosen, text.getCurrentTextColor());

        // The sticker view is drawn before the text is added so the two renderings can be
        // compared.
        Bitmap withSticker = draw(stickers);
        text.setText("Hi");
        ((ViewGroup) text.getParent()).getChildAt(3).performClick();
        // The button at index 3 in the edit field's parent adds the text and closes the dialog,
        // after which the sticker view must draw differently.
        assertTrue(!textDialog.isShowing());
        assertTrue(!draw(stickers).sameAs(withSticker));
    }

    @Test
    public void saveWritesTheImageAndSharesIt() throws Exception {
        Activity editor = openEditor();
        editor.findViewById(R.id.txSave).performClick();
        // Saving does not finish before the click returns, so the test waits for the sharing
        // screen's intent.
        TestSupport.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent sharing = shadowOf(editor).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), sharing.getComponent().getClassName());
        File saved = new File(AppUtils.savedImagePath);
        // The file goes under Pictures/Photo Frame with a name of Photo Frame, digits and .jpg,
        // and must exceed 1024 bytes, so an empty or near-empty write fails the test.
        assertTrue(saved.getParentFile().getPath().endsWith("Pictures/Photo Frame"));
        assertTrue(saved.getName().matches("Photo Frame\\d+\\.jpg") && saved.length() > 1024);

        // The sharing screen shows the saved image asynchronously; share is pressed only once it
        // is shown.
        Activity share = Robolectric.buildActivity(SharingActivity.class, sharing).setup().get();
        TestSupport.waitFor(() -> ((ImageView) share.findViewById(R.id.shareImage)).getDrawable() != null);
        share.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // Share goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** When the photo cannot be written, the editor says so and stays open; no sharing screen starts. */
    @Test
    public void failedSaveStaysInTheEditor() throws Exception {
        Activity editor = openEditor();
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // A plain file named Photo Frame takes the place of the folder the save needs, so the
        // folder cannot be made and the write fails.
        assertTrue(new File(pictures, "Photo Frame").createNewFile());
        editor.findViewById(R.id.txSave).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The photo could not be saved", ShadowToast.getTextOfLatestToast());
        // No sharing screen may start, and the editor must stay open.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertTrue(!editor.isFinishing());
    }
}

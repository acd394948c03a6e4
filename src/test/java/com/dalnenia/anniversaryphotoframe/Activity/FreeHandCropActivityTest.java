/*
 * Robolectric tests of the free-hand crop flow. A red 200x200 bitmap placed in
 * Utility.gallery_bitmap acts as the picked photo; touch events trace a shape on the
 * FreeCropNature view, and pressing done is expected to cut out the shape and save it to
 * Temp/Temp.jpg under external storage after two posted delays. CommingFromImageSelection decides
 * whether the result opens ImageEditingActivity or goes back to the caller with result code 3.
 * Further cases cover the empty trace, reset and control buttons, ads, the bitmap helpers, cache
 * cleanup on destroy, and saving from the editing screen.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnenia.anniversaryphotoframe.FreeCrop.FreeCropNature;
import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FreeHandCropActivityTest {
    /**
     * The fixed path the crop screen is expected to write its cut-out to; each run overwrites it.
     */
    File saved = new File(Environment.getExternalStorageDirectory(), "Temp/Temp.jpg");
    Uri picked;

    @Before
    public void pickRedPhoto() throws IOException {
        // The temp file stays empty: only its URI string is passed as an extra, and the tests rely
        // on the bitmap set below instead of on decoding this file.
        picked = Uri.fromFile(File.createTempFile("picked", ".png"));
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Must be set before each test builds the activity.
        Utility.gallery_bitmap = photo;
    }

    private ActivityController<FreeHandCropActivity> start(boolean fromImageSelection) {
        Intent intent = new Intent().putExtra("image_Uri", picked.toString())
                .putExtra("CommingFromImageSelection", fromImageSelection);
        return Robolectric.buildActivity(FreeHandCropActivity.class, intent).setup();
    }

    /** Traces a triangle on the crop view; lifting the finger near its first point closes it. */
    private void traceTriangle(FreeHandCropActivity activity, int upX, int upY) {
        // The crop view is expected to be the first child of crop_it.
        View cropView = ((RelativeLayout) activity.findViewById(R.id.crop_it)).getChildAt(0);
        // Points go from 20,20 to 300,20 to 20,300 and back to 25,25; that makes four points, more
        // than the two FreeCropNature requires before it can close a shape.
        int[][] trace = {{20, 20}, {300, 20}, {20, 300}, {25, 25}};
        // One timestamp serves for all events, since the view reads only position and action.
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < trace.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, trace[i][0], trace[i][1], 0));
        }
        // The lift point is not added to the trace; FreeCropNature measures its distance from the
        // first point. At 25,25 the distance is hypot(5,5), about 7.1 px, under 30, so the shape
        // closes; at 20,300 it is 280 px, so the shape stays open.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, upX, upY, 0));
    }

    /**
     * Idles twice so that a task posted when the first delay ends also gets past its own delay.
     */
    private void idlePastBothDelays() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void closedTraceIsCutOutSavedAndEdited() {
        FreeHandCropActivity activity = start(false).get();
        traceTriangle(activity, 25, 25);
        activity.findViewById(R.id.done).performClick();
        // A dialog is expected to be showing before the delays pass.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idlePastBothDelays();
        Intent editing = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageEditingActivity.class.getName(), editing.getComponent().getClassName());
        // The editor receives the saved file's plain path, while a calling screen receives a file
        // URI string.
        assertEquals(saved.getPath(), editing.getStringExtra("image_Uri"));
        Bitmap cutOut = BitmapFactory.decodeFile(saved.getPath());
        // The triangle's far corner is outside the shape; a point near its first corner is inside.
        assertEquals(0, Color.alpha(cutOut.getPixel(cutOut.getWidth() - 1, cutOut.getHeight() - 1)));
        assertEquals(Color.RED, cutOut.getPixel(cutOut.getWidth() / 4, cutOut.getHeight() / 4));
        // The editor's shared bitmap must have the same width as the saved cut-out.
        assertEquals(cutOut.getWidth(), Utility.easer_bitmap.getWidth());
        // The crop screen finishes itself after handing over.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doneWithNoTraceAsksToCrop() {
        FreeHandCropActivity activity = start(false).get();
        // Pressing done with no points should show a toast and save nothing.
        activity.findViewById(R.id.done).performClick();
        idlePastBothDelays();
        assertEquals("Please crop it", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void callerGetsSavedCutOutWithResultThree() {
        FreeHandCropActivity activity = start(true).get();
        traceTriangle(activity, 25, 25);
        activity.findViewById(R.id.done).performClick();
        idlePastBothDelays();
        // The caller gets result code 3 and, under erase_image, the saved file as a file URI
        // string; the file must exist on disk.
        assertEquals(3, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(saved).toString(), shadowOf(activity).getResultIntent().getStringExtra("erase_image"));
        assertTrue(saved.isFile());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openTraceThenResetCloseAndDrawControls() {
        FreeHandCropActivity activity = start(false).get();
        // Lifting at 20,300, 280 px from the first point, leaves the trace open.
        traceTriangle(activity, 20, 300);
        assertFalse(FreeCropNature.isClosed());
        // FinalImage is called directly with false, the case that keeps the outside of the trace.
        activity.FinalImage(FreeCropNature.isClosed());
        activity.findViewById(R.id.reset).performClick();
        // Reset must empty the shared static points list.
        assertEquals(0, FreeCropNature.points.size());
        // After reset, our_image is expected to hold a BitmapDrawable that has no bitmap.
        assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap());
        // The ids CloseView (the button) and closeView (the view it hides) differ only by letter
        // case.
        activity.findViewById(R.id.CloseView).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.closeView).getVisibility());
        activity.findViewById(R.id.draw_on_image).performClick();
        // The expected toast text ends with a trailing space.
        assertEquals("Draw on Image ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannerAndInterstitialReachTheScreen() {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Redirects System.out with autoflush, so anything printed during setup is already in the
        // buffer when it is checked.
        System.setOut(new PrintStream(printed, true));
        FreeHandCropActivity activity;
        try {
            activity = start(false).get();
        } finally {
            System.setOut(console);
        }
        // AdLoadedReceiver prints this when the interstitial's broadcast reaches it.
        assertTrue(printed.toString().contains("Ad loaded ***"));
        // Exactly one banner view is expected under rl_ads.
        assertEquals(1, ((RelativeLayout) activity.findViewById(R.id.rl_ads)).getChildCount());
    }

    @Test
    public void imageRules() {
        Bitmap box = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // Paints x 10..59 and y 5..24 blue: a 50x20 box inside an otherwise transparent 100x50
        // bitmap.
        for (int x = 10; x < 60; x++) {
            for (int y = 5; y < 25; y++) {
                box.setPixel(x, y, Color.BLUE);
            }
        }
        // Trimming to the non-transparent pixels leaves 50x20, with the box's top-left corner
        // moved to 0,0.
        Bitmap trimmed = FreeHandCropActivity.TrimBitmap(box);
        assertEquals(50, trimmed.getWidth());
        assertEquals(20, trimmed.getHeight());
        assertEquals(Color.BLUE, trimmed.getPixel(0, 0));

        // Rotating a 100x50 bitmap by 90 degrees swaps its sides to 50x100.
        Bitmap turned = FreeHandCropActivity.RotateBitmap(box, 90);
        assertEquals(50, turned.getWidth());
        assertEquals(100, turned.getHeight());

        FreeHandCropActivity activity = start(false).get();
        // Fitting within 1080x1870 while keeping the aspect ratio: 2000x1000 is scaled by
        // 1080/2000 = 0.54 to 1080x540, and the 1870 height limit never applies because 540 is
        // below it.
        Bitmap fitted = activity.resizeImageToNewSize(Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888), 1080, 1870);
        assertEquals(1080, fitted.getWidth());
        assertEquals(540, fitted.getHeight());

        // A triangle 150 px wide gains only its soft edge, and no wedge out to the corner at 0,0.
        FreeCropNature.points.addAll(Arrays.asList(new Point(150, 150), new Point(300, 150), new Point(150, 300), new Point(150, 170)));
        activity.FinalImage(true);
        Bitmap cutOut = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.our_image)).getDrawable()).getBitmap();
        assertTrue(cutOut.getWidth() < 250);
    }

    @Test
    public void closingTheScreenClearsTheCache() throws Exception {
        ActivityController<FreeHandCropActivity> controller = start(false);
        // A file inside a subfolder of the cache dir, to check that deletion also clears nested
        // folders.
        File cached = new File(controller.get().getCacheDir(), "dir/file");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        // Destroying the activity is expected to delete the cache contents.
        controller.destroy();
        assertFalse(cached.exists());
        // deleteDir returns false both for null and for a path that does not exist.
        assertFalse(FreeHandCropActivity.deleteDir(null));
        assertFalse(FreeHandCropActivity.deleteDir(new File(cached, "missing")));
    }

    @Test
    public void editingSaveWritesCutOutIntoAlbumAndOpensIt() {
        // The bitmap is set before the editor is built, because its onCreate reads it.
        Utility.easer_bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        ImageEditingActivity activity = Robolectric.buildActivity(ImageEditingActivity.class).setup().get();
        activity.findViewById(R.id.btn_save).performClick();
        // Exactly one file is expected in the album folder, the PNG this click wrote, and the
        // album screen should open afterwards.
        File[] album = new File(Environment.getExternalStorageDirectory().getPath() + Utility.DIRECTORY_PATH).listFiles();
        assertEquals(1, album.length);
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

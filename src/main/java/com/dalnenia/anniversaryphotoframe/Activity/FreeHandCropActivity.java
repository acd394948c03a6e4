/*
 * Lets the user trace a free-hand outline over a picture and cuts the picture out along it.
 * onCreate fits the shared gallery bitmap to the screen and hosts a FreeCropNature view sized to
 * it, and the static FreeCropNature.points list carries the traced outline to the crop step.
 * Pressing done shows a progress dialog. CropAction then masks the bitmap with the outline in
 * FinalImage, and saveImage starts a delayed runnable that screenshots the root layout, trims its
 * transparent margins and writes it to external storage. That runnable either returns the file to
 * the caller or opens the editing screen, while interstitial ad callbacks reach the activity
 * through a local broadcast.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalnenia.anniversaryphotoframe.FreeCrop.FreeCropNature;
import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FreeHandCropActivity extends AppCompatActivity {
    RelativeLayout closeView, cropLayout;
    ImageButton resetButton, doneButton, closeButton, drawButton;
    FreeCropNature freeCropView;
    /**
     * Shared by all instances; set in onCreate, then read by Reset and FinalImage, so each mask is
     * drawn against the fitted bitmap placed at the origin.
     */
    static Bitmap sourceBitmap;
    ImageView showImageView, resultImageView;
    ProgressDialog progressDialog;
    int cropStatus = 0;

    Uri imageUri, eraseImageUri;
    boolean fromImageSelection = false;
    private BroadcastReceiver mMessageReceiver_share = new AdLoadedReceiver(this);
    boolean adLoadedFlag = false;
    InterstitialAd interstitialAd;
    String path = Environment.getExternalStorageDirectory().toString() + "/Temp";
    /**
     * Starts as a folder nested inside path; saveBitmaps repoints it at the saved image file,
     * which the save runnables then read.
     */
    File file = new File(path, "/Temp");
    /**
     * Display size in pixels, with 50 dp taken off the height in onCreate; both bound the fitted
     * source bitmap and size the canvas in FinalImage.
     */
    int screenWidth, screenHeight;
    RelativeLayout rootLayout;

    /**
     * Writes bmp into the Temp folder under external storage. On the first call file is the nested
     * folder, so mkdirs creates it along with path, the parent the image needs. Failures to open
     * or write are only printed, and callers still read file afterwards.
     */
    private void saveBitmaps(Bitmap bmp) {
        if (!file.exists()) {
            file.mkdirs();
        }
        // file now points at the saved image, which is read back after saving
        file = new File(path, "Temp.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG keeps the alpha channel of the trimmed screenshot; the quality argument is
            // ignored for this lossless format.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rotates the whole bitmap; createBitmap sizes the result to the rotated bounds, so 90 degrees
     * turns a 400x300 bitmap into 300x400, and true enables filtering.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Crops bmp to the smallest box holding every pixel whose ARGB value is not 0, that is,
     * anything but fully transparent black. Four scans run: columns from the left and from the
     * right, then rows from the top and from the bottom, each stopping at its first hit.
     */
    public static Bitmap TrimBitmap(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = -1, largeX = 0, smallY = -1, largeY = 0;

        for (int i = 0; i < imgWidth && smallX == -1; i++) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    smallX = i;
                    break;
                }
            }
        }
        // largeX doubles as the found flag, so a last hit in column 0 leaves it 0 and the scan
        // runs through all columns with the same result; largeY behaves the same way.
        for (int i = imgWidth - 1; i >= 0 && largeX == 0; i--) {
            for (int j = 0; j < imgHeight; j++) {
                if (bmp.getPixel(i, j) != 0) {
                    largeX = i;
                    break;
                }
            }
        }
        for (int i = 0; i < imgHeight && smallY == -1; i++) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    smallY = i;
                    break;
                }
            }
        }
        for (int i = imgHeight - 1; i >= 0 && largeY == 0; i--) {
            for (int j = 0; j < imgWidth; j++) {
                if (bmp.getPixel(j, i) != 0) {
                    largeY = i;
                    break;
                }
            }
        }

        // The box runs from the first hit index to the last one, e.g. hits in columns 10 to 59
        // give x 10 and width 50. A bitmap with no hit gives x -1, which createBitmap rejects
        // with an exception.
        return Bitmap.createBitmap(bmp, smallX, smallY, (largeX - smallX + 1), (largeY - smallY + 1));
    }

    /**
     * Empties the app cache folder, the folder itself included; any exception is swallowed so
     * teardown continues.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes children first, because File.delete only removes empty folders. It stops at the
     * first child that fails, leaving the remaining entries and the folder; null or a path that is
     * neither file nor folder gives false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Runs on the main thread from the done button's delayed task. The progress dialog is
     * dismissed here only when nothing was traced; otherwise the save runnables dismiss it.
     */
    public void CropAction() {
        // The root layout starts invisible and is shown now, before the save runnables take their
        // screenshot of it.
        rootLayout.setVisibility(View.VISIBLE);
        if (FreeCropNature.points.size() == 0) {
            Toast.makeText(FreeHandCropActivity.this, "Please crop it", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        } else {

            // The closed state chooses the blend mode in FinalImage, which decides whether the
            // inside or the outside of the outline is kept.
            boolean closed = FreeCropNature.isClosed();
            System.out.println("boolean_value" + closed);

            FinalImage(closed);

            saveImage();

        }
    }

    /**
     * Builds a screen-sized canvas, paints the traced outline as a blurred filled shape, then
     * draws the source bitmap through it. With SRC_IN the source survives only where the shape has
     * alpha, so a closed outline keeps the inside; SRC_OUT keeps only the outside. The 40-pixel
     * blur feathers the cut edge, and the trimmed result goes to resultImageView.
     */
    public void FinalImage(boolean closed) {
        System.out.println("ImageCrop=-=-=-=-=-");

        // The source was fitted to screenWidth by screenHeight, so drawing it at 0,0 always fits
        // on this canvas.
        Bitmap resultBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                sourceBitmap.getConfig());

        Canvas mCanvas = new Canvas(resultBitmap);

        Paint mPaint = new Paint();

        mPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));

        mPaint.setAntiAlias(true);

        // Draw Clip Path
        Path path = new Path();
        // Points are joined in stored order; the paint's default fill style closes the shape
        // implicitly, so an open trace still fills an area.
        for (int i = 0; i < FreeCropNature.points.size(); i++) {

            if (i == 0) {
                path.moveTo(FreeCropNature.points.get(i).x,
                        FreeCropNature.points.get(i).y);
            } else {
                path.lineTo(FreeCropNature.points.get(i).x,
                        FreeCropNature.points.get(i).y);
            }

        }

        System.out.println("points" + FreeCropNature.points.size());

        mCanvas.drawPath(path, mPaint);

        if (closed == true) {

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        } else {

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }


        // Draw source image
        mCanvas.drawBitmap(sourceBitmap, 0, 0, mPaint);
        resultImageView.setImageBitmap(TrimBitmap(resultBitmap));
    }

    /**
     * Throws away the current trace view and puts a fresh FreeCropNature over the unchanged source
     * bitmap, with cropLayout resized again to the bitmap's width and height.
     */
    public void Reset() {
        cropLayout.removeAllViews();
        resultImageView.setImageBitmap(null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        lp.height = sourceBitmap.getHeight();
        lp.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(lp);
        freeCropView = new FreeCropNature(FreeHandCropActivity.this, sourceBitmap);
        cropLayout.addView(freeCropView);

    }

    /**
     * Renders rootRelative into a new ARGB_8888 bitmap after clearing its background, so uncovered
     * areas stay transparent and TrimBitmap can cut them off. It uses the measured size; on any
     * exception, such as a zero size, it logs and returns null.
     */
    public Bitmap getScreenShot() {


        Bitmap bmp = null;
        try {
            RelativeLayout rl = findViewById(R.id.rootRelative);
            rl.setBackgroundColor(Color.TRANSPARENT);
            bmp = Bitmap.createBitmap(rl.getMeasuredWidth(), rl.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas bmpcanvas = new Canvas(bmp);

            rl.draw(bmpcanvas);
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return bmp;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_free_crop_);
        // Registered for the activity's lifetime and unregistered in onDestroy;
        // AdStateListener.onAdLoaded sends this action.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver_share, new IntentFilter("AdLoadedNotification_share"));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdStateListener(this));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cropLayout = findViewById(R.id.crop_it);
        resetButton = findViewById(R.id.reset);
        doneButton = findViewById(R.id.done);
        closeView = findViewById(R.id.closeView);
        closeButton = findViewById(R.id.CloseView);
        showImageView = findViewById(R.id.show);
        resultImageView = findViewById(R.id.our_image);
        rootLayout = findViewById(R.id.rootRelative);
        rootLayout.setVisibility(View.INVISIBLE);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Subtracts 50 dp converted to pixels; for example density 3.0 takes 150 px off a 2340 px
        // height, leaving 2190.
        screenHeight -= (50 * getResources().getDisplayMetrics().density);
        String imageString = getIntent().getStringExtra("image_Uri");
        // The launching intent must carry extras, since getExtras is used without a check; a
        // missing boolean reads as false, which makes saveImage open the editing screen.
        fromImageSelection = getIntent().getExtras().getBoolean("CommingFromImageSelection");
        imageUri = Uri.parse(imageString);
        // Opens and closes the URI once as a check; a FileNotFoundException is an IOException and
        // is only printed. The picture itself comes from Utility.gallery_bitmap below.
        try {
            getContentResolver().openInputStream(imageUri).close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        final RelativeLayout rl_ad = findViewById(R.id.rl_ads);

        if (Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.bannerAds(getApplicationContext(), rl_ad);
        }


        sourceBitmap = Utility.gallery_bitmap;
        sourceBitmap = resizeImageToNewSize(sourceBitmap, screenWidth, screenHeight);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropLayout.getLayoutParams();
        lp.height = sourceBitmap.getHeight();
        lp.width = sourceBitmap.getWidth();
        cropLayout.setLayoutParams(lp);
        freeCropView = new FreeCropNature(FreeHandCropActivity.this, sourceBitmap);
        cropLayout.addView(freeCropView);

        resetButton.setOnClickListener(new ResetClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));

        // Reset replaces the view added just above with a new one, so a single FreeCropNature
        // remains in cropLayout.
        Reset();

        drawButton = findViewById(R.id.draw_on_image);

        drawButton.setOnClickListener(new DrawClickListener(this));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver_share);
        // Asks the runtime to run pending finalizers and collect garbage before the cache folder
        // is cleared; both calls are hints with no guarantee.
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        deleteCache(FreeHandCropActivity.this);
        super.onDestroy();
    }

    /**
     * Scales the bitmap to fit inside newWidth by newHeight while keeping its aspect ratio, and it
     * enlarges small images too. Example: 2000x1000 into 1080x1700 gives scales 0.54 and 1.7, the
     * smaller wins, result 1080x540. Sizes are truncated toward zero.
     */
    public Bitmap resizeImageToNewSize(Bitmap sourceBitmap, int newWidth, int newHeight) {
        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        if (sourceHeight != newHeight || sourceWidth != newWidth) {
            float scaleWidth = (float) newWidth / sourceWidth;
            float scaleHeight = (float) newHeight / sourceHeight;

            // fit inside the target size by using the smaller scale
            float scale = scaleHeight;
            if (scaleWidth < scaleHeight) {
                scale = scaleWidth;
            }
            newWidth = (int) (sourceWidth * scale);
            newHeight = (int) (sourceHeight * scale);
        }
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
        return scaledBitmap;
    }

    public void saveBitmap(Bitmap bmp) {
    }

    /**
     * Defers the save by 500 ms on the main looper; fromImageSelection chooses between returning
     * the crop to the caller and opening ImageEditingActivity.
     */
    public void saveImage() {
        if (fromImageSelection) {
            new Handler().postDelayed(new SaveAndFinishRunnable(this), 500);
        } else {
            new Handler().postDelayed(new SaveAndEditRunnable(this), 500);
        }


    }

    class ResetClickListener implements View.OnClickListener {

        final FreeHandCropActivity activity;

        ResetClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.Reset();
        }
    }

    class CloseClickListener implements View.OnClickListener {

        final FreeHandCropActivity activity;

        CloseClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Only hides closeView; the trace and the result image stay as they are.
            activity.closeView.setVisibility(View.INVISIBLE);
        }
    }

    class DoneClickListener implements View.OnClickListener {

        final FreeHandCropActivity activity;

        DoneClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The dialog stays up until CropAction or a save runnable dismisses it; the crop
            // itself runs 500 ms later on the main looper.
            activity.progressDialog = ProgressDialog.show(activity, "Please Wait", "Image is processing");

            new Handler().postDelayed(new CropRunnable(this), 500);
        }

        class CropRunnable implements Runnable {

            final DoneClickListener doneListener;

            CropRunnable(DoneClickListener doneListener) {
                this.doneListener = doneListener;
            }

            @Override
            public void run() {
                doneListener.activity.CropAction();
            }
        }
    }

    class DrawClickListener implements View.OnClickListener {

        final FreeHandCropActivity activity;

        DrawClickListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            Toast.makeText(activity, "Draw on Image ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ends the crop when the screen was opened from image selection: the trimmed screenshot is
     * saved and its file URI is returned to the caller.
     */
    class SaveAndFinishRunnable implements Runnable {

        final FreeHandCropActivity activity;

        SaveAndFinishRunnable(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            activity.saveBitmaps(TrimBitmap(activity.getScreenShot()));
            activity.eraseImageUri = Uri.fromFile(activity.file);
            Intent i = new Intent();
            i.putExtra("erase_image", activity.eraseImageUri.toString());
            // Uses result code 3 rather than RESULT_OK, so the caller must check for that code
            // before reading erase_image.
            activity.setResult(3, i);
            activity.progressDialog.dismiss();
            activity.resultImageView.setImageBitmap(null);
            activity.doneButton.setVisibility(View.VISIBLE);
            activity.finish();

        }


    }

    /**
     * Saves the trimmed screenshot, decodes it back into Utility.easer_bitmap and opens
     * ImageEditingActivity, then finishes this screen.
     */
    class SaveAndEditRunnable implements Runnable {

        final FreeHandCropActivity activity;

        SaveAndEditRunnable(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {

            Utility.isNetworkAvailable(FreeHandCropActivity.this.getApplicationContext());

            activity.saveBitmaps(TrimBitmap(activity.getScreenShot()));
            // This is a plain file path string, not a URI, even though it is sent under the
            // image_Uri key.
            String cropUri = String.valueOf(FreeHandCropActivity.this.file);
            Intent intent = new Intent(activity, ImageEditingActivity.class);
            Utility.easer_bitmap= BitmapFactory.decodeFile(cropUri);
            intent.putExtra("image_Uri", cropUri);
            activity.startActivity(intent);
            activity.resultImageView.setImageBitmap(null);
            activity.progressDialog.dismiss();
            activity.doneButton.setVisibility(View.VISIBLE);
            activity.finish();
        }


    }

    /*
    * Ad callback receiver and listener
    * */

    class AdLoadedReceiver extends BroadcastReceiver {

        final FreeHandCropActivity activity;

        AdLoadedReceiver(FreeHandCropActivity activity) {
            this.activity = activity;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles the local broadcast from AdStateListener.onAdLoaded; the intent must carry
            // extras because getExtras is dereferenced directly.
            boolean adLoaded = intent.getExtras().getBoolean("adLoaded");
            System.out.println("Ad loaded ***********************");
            if (adLoaded) {
                boolean flag = activity.adLoadedFlag;
            }

        }
    }

    class AdStateListener extends AdListener {

        final FreeHandCropActivity activity;

        AdStateListener(FreeHandCropActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            String deviceId = "YOUR_TEST_DEVICE_ID";
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceId).build();
            // After the ad is closed a new request is loaded, so interstitialAd holds a fresh ad.
            activity.interstitialAd.loadAd(adRequest);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            System.out.println("Ad loaded admob !!!!!!!!!!!!!!");
            // Reaches AdLoadedReceiver only while it is registered, between onCreate and
            // onDestroy.
            Intent intent = new Intent("AdLoadedNotification_share");
            intent.putExtra("adLoaded", true);
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }

}

/*
 * Robolectric tests of AlbumActivity that write real PNG files into the album folder on the
 * emulated external storage. They check that the list shows one item per saved photo, reloads when
 * the share screen's result arrives, and finishes on the back image. They also check that tapping
 * a photo hands that file to ShareImageActivity through Utility.shareFile and its provider URI,
 * and that a banner is added only while a network is active.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    /**
     * ImageEditingActivity saves to this same path, so photos written here are the ones the album
     * lists.
     */
    File album = new File(Environment.getExternalStorageDirectory().getPath() + Utility.DIRECTORY_PATH);

    /**
     * Writes a 10x10 PNG so each file decodes as a real image; mkdirs runs every time because the
     * folder may not exist yet.
     */
    private File savePhoto(String name) throws IOException {
        album.mkdirs();
        File photo = new File(album, name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /**
     * Counts adapter items rather than laid-out children, so the result does not depend on how
     * many rows fit on screen.
     */
    private static int listed(AlbumActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recy_album)).getAdapter().getItemCount();
    }

    @Test
    public void listsAlbumReloadsAfterShareAndGoesBack() throws IOException {
        AlbumActivity empty = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // A folder with no photos, or no folder at all, must give zero items rather than a crash.
        assertEquals(0, listed(empty));

        savePhoto("a.png");
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(1, listed(activity));
        ((RecyclerView) activity.findViewById(R.id.recy_album)).getChildAt(0).performClick();
        // This photo is saved while the share screen is open; it must show up after the result
        // returns, which shows the album reloads then and not only when created.
        savePhoto("b.png");
        // Delivers result code 0 for the intent the tap started, as if the share screen had
        // closed.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        assertEquals(2, listed(activity));

        // The back image must finish the activity.
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappedPhotoIsSharedThroughTheProvider() throws IOException {
        savePhoto("a.png");
        savePhoto("b.png");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        RecyclerView list = album.findViewById(R.id.recy_album);
        // Taps the second row, so the file at index 1 of the folder listing is the one expected to
        // be shared.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult share = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(ShareImageActivity.class.getName(), share.intent.getComponent().getClassName());
        // Ties the adapter's order to the order File.list returns, and checks the activity's
        // imageSavePath field plus the file name.
        assertEquals(album.imageSavePath + "/" + this.album.list()[1], Utility.shareFile.getPath());

        // The share screen is built with the album's intent, but the code it runs takes its file
        // only from Utility.shareFile.
        ShareImageActivity activity = Robolectric.buildActivity(ShareImageActivity.class, share.intent).setup().get();
        activity.findViewById(R.id.btn_share).performClick();
        // The started intent is the chooser; the ACTION_SEND intent sits inside it under
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected URI shows the provider exposing the storage root under the name
        // external_files, followed by the album folder and the file name.
        assertEquals("content://com.dalnenia.anniversaryphotoframe.provider/external_files"
                + Utility.DIRECTORY_PATH + "/" + Utility.shareFile.getName(), uri.toString());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void bannerOnlyWhenNetworkIsUp() {
        AlbumActivity online = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Robolectric's connectivity shadow reports an active, connected network by default, so
        // exactly one banner view is expected under rl_ads.
        assertEquals(1, ((RelativeLayout) online.findViewById(R.id.rl_ads)).getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isNetworkAvailable returns false and no banner should be
        // added.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AlbumActivity offline = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        assertEquals(0, ((RelativeLayout) offline.findViewById(R.id.rl_ads)).getChildCount());
    }
}

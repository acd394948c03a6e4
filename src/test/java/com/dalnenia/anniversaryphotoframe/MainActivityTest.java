package com.dalnenia.anniversaryphotoframe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalnenia.anniversaryphotoframe.Activity.AlbumActivity;
import com.dalnenia.anniversaryphotoframe.Activity.FreeHandCropActivity;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ShadowActivity startAndPick(int resultCode, Intent data) {
        // Built with an ACTION_MAIN intent, the way a launcher starts it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_pick).performClick();
        // Takes the picker intent off the queue, so the next getNextStartedActivity returns
        // whatever onActivityResult starts.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // receiveResult looks up the request code the pick was started with, so PICK_IMAGE reaches
        // onActivityResult.
        shadow.receiveResult(pick, resultCode, data);
        return shadow;
    }

    @Test
    public void albumButtonOpensAlbum() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        activity.findViewById(R.id.btn_album).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedImageStartsCrop() throws Exception {
        // A real 40x30 PNG, so decodeStream yields a bitmap whose width can be checked.
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(image);
        Intent crop = startAndPick(Activity.RESULT_OK, new Intent().setData(uri)).getNextStartedActivity();
        assertEquals(FreeHandCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(uri.toString(), crop.getStringExtra("image_Uri"));
        // The lookup defaults to true, so this assertion fails if the extra is missing.
        assertFalse(crop.getBooleanExtra("CommingFromImageSelection", true));
        // Shows the image was decoded into the shared static before the crop screen started.
        assertEquals(40, Utility.gallery_bitmap.getWidth());
    }

    @Test
    public void cancelledPickStartsNothing() {
        // A cancelled pick with null data must start nothing.
        assertNull(startAndPick(Activity.RESULT_CANCELED, null).getNextStartedActivity());
    }
}

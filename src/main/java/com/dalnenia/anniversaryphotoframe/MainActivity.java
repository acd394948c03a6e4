/*
 * Launcher screen: one button sends an ACTION_PICK request for any image, the other opens
 * AlbumActivity. When the pick comes back with RESULT_OK, the chosen image is decoded into the
 * shared Utility.gallery_bitmap, and FreeHandCropActivity is then started with the URI as a string
 * and CommingFromImageSelection set to false. A cancelled pick, or one whose stream cannot be
 * opened, starts nothing.
 */
package com.dalnenia.anniversaryphotoframe;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dalnenia.anniversaryphotoframe.Activity.AlbumActivity;
import com.dalnenia.anniversaryphotoframe.Activity.FreeHandCropActivity;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import java.io.FileNotFoundException;

/**
 * The launcher: picks a photo for the crop screen, or opens the album.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the picker's reply.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AlbumActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick can arrive with null data, so the result code is checked before data is
        // read.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            try {
                // The static is filled before the crop screen starts, because that screen reads
                // it; decodeStream returns null for content it cannot decode, and that null is
                // stored as well.
                Utility.gallery_bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Returning here keeps the crop screen from opening when the image could not be
                // read.
                return;
            }
            Intent intent = new Intent(this, FreeHandCropActivity.class);
            intent.putExtra("image_Uri", imageUri.toString());
            // False marks a fresh pick; the tests show that true makes the crop screen return its
            // cut-out to the caller instead of opening the editor.
            intent.putExtra("CommingFromImageSelection", false);
            startActivity(intent);
        }
    }
}

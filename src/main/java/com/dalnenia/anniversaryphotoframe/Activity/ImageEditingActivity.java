/*
 * Displays the cut-out held in Utility.easer_bitmap and, when save is pressed, writes it as a PNG
 * into the album folder under external storage and then opens AlbumActivity. The shared bitmap
 * must be set before this activity is created, because both onCreate and the click handler read
 * it.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the cut-out and saves it into the album folder.
 */
public class ImageEditingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);
        ImageView img_edit = findViewById(R.id.img_edit);
        img_edit.setImageBitmap(Utility.easer_bitmap);
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DIRECTORY_PATH carries its own leading slash, so plain concatenation with the
                // storage root gives a valid path; mkdirs returns false when the folder already
                // exists, which is why its result is ignored.
                File folder = new File(Environment.getExternalStorageDirectory().getPath() + Utility.DIRECTORY_PATH);
                folder.mkdirs();
                // The millisecond timestamp gives saves made at different moments different names,
                // so an earlier photo is not overwritten.
                File file = new File(folder, "Photo_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect;
                    // try-with-resources closes the stream even if compress throws.
                    Utility.easer_bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after a failed write too, since the catch only prints the trace.
                startActivity(new Intent(ImageEditingActivity.this, AlbumActivity.class));
            }
        });
    }
}

/*
 * Decodes the file named by Utility.shareFile into the preview and, when share is pressed, offers
 * it to other apps through a chooser. The file is turned into a content URI by the FileProvider
 * whose authority is the package name plus ".provider", and the read-grant flag lets the receiving
 * app open that URI.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

/**
 * Shows the album's tapped photo and shares it through GenericFileProvider.
 */
public class ShareImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        ImageView img_share = findViewById(R.id.img_share);
        // Utility.shareFile must be set before this screen is created; decodeFile returns null for
        // an unreadable file, which leaves the preview empty.
        img_share.setImageBitmap(BitmapFactory.decodeFile(Utility.shareFile.getPath()));
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authority must match a declared provider, and the file must lie under one of
                // its configured paths, or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(ShareImageActivity.this, getPackageName() + ".provider", Utility.shareFile);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Wrapping the send intent in a chooser shows the app picker each time instead of
                // a remembered default.
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}

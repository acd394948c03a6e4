/*
 * Lists the image files found in one external-storage folder as a single-column list, with a
 * banner ad shown when the network is up. initView wires the views, then fetchImage fills
 * arrayList with full file paths before loadAdapter binds that list. Tapping a row stores its file
 * in Utility.shareFile and opens ShareImageActivity for a result. On any return the list is
 * rebuilt from disk.
 */
package com.dalnenia.anniversaryphotoframe.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnenia.anniversaryphotoframe.Adapter.AlbumAdapter;
import com.dalnenia.anniversaryphotoframe.ItemClickSupport.ItemClickSupport;
import com.dalnenia.anniversaryphotoframe.R;
import com.dalnenia.anniversaryphotoframe.utils.Utility;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity {

    ArrayList<String> arrayList = new ArrayList<>();
    RecyclerView recy_album;
    /**
     * Built once when the activity is created, by joining the storage root and
     * Utility.DIRECTORY_PATH directly, with no separator added here.
     */
    String imageSavePath = (Environment.getExternalStorageDirectory().getPath() + Utility.DIRECTORY_PATH);
    ImageView img_back;
    RelativeLayout rl_ads;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_layout_);
        initView();
    }

    private void initView() {
        rl_ads = findViewById(R.id.rl_ads);
        if (Utility.isNetworkAvailable(getApplicationContext())) {
            Utility.bannerAds(getApplicationContext(), rl_ads);
        }
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recy_album = findViewById(R.id.recy_album);
        // fetchImage must run first, because the adapter is handed arrayList as it stands at that
        // moment.
        fetchImage();
        loadAdapter();
    }

    private void loadAdapter() {
        AlbumAdapter albumAdapter = new AlbumAdapter(getApplicationContext(), arrayList);
        // Span count 1, vertical and not reversed, gives a single-column list.
        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);
        recy_album.setLayoutManager(gridLayoutManager);
        recy_album.setItemAnimator(new DefaultItemAnimator());
        recy_album.setAdapter(albumAdapter);
        ItemClickSupport.addTo(recy_album).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // The tapped position indexes the same arrayList the adapter shows, so rows and
                // paths line up; the chosen file goes through the static field, not through the
                // intent.
                Utility.shareFile = new File(arrayList.get(position));
                Intent intent;
                if (Utility.isNetworkAvailable(getApplicationContext())) {
                    intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    intent = new Intent(getApplicationContext(), ShareImageActivity.class);
                    startActivityForResult(intent, 100);
                }
            }

        });
    }

    private void fetchImage() {
        // Cleared so that calls after returning from ShareImageActivity do not duplicate entries.
        arrayList.clear();
        File file = new File(this.imageSavePath);
        // list() gives null if the folder is missing or unreadable, which leaves the list empty;
        // names come in no guaranteed order. For example, a file a.jpg becomes the folder path +
        // "/a.jpg".
        String[] fileNames = file.list();
        if (fileNames != null && fileNames.length > 0) {
            for (int i = 0; i < fileNames.length; i++) {
                this.arrayList.add(file + "/" + fileNames[i]);
            }
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancel, and builds a new adapter and
        // click listener each time.
        fetchImage();
        loadAdapter();
    }
}

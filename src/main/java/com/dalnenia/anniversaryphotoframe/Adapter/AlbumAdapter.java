/*
 * Feeds a list of image file paths to a RecyclerView: each row inflates item_album, and binding
 * decodes that row's file into its ImageView. The list is stored by reference, not copied, so
 * whoever changes it must notify the adapter.
 */
package com.dalnenia.anniversaryphotoframe.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalnenia.anniversaryphotoframe.R;

import java.util.ArrayList;

/**
 * One item a saved photo, shown from its file path.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    Context context;
    ArrayList<String> arrayList;

    public AlbumAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each bind decodes the file again at full size; decodeFile returns null for a missing or
        // unreadable path, which clears the image.
        holder.img_album.setImageBitmap(BitmapFactory.decodeFile(arrayList.get(position)));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_album;

        ViewHolder(View itemView) {
            super(itemView);
            img_album = itemView.findViewById(R.id.img_album);
        }
    }
}

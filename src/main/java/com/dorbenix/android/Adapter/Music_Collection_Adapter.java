/*
 * Binds each music collection to a list row that shows its name and a downloaded count, and opens
 * the player when the row's play image is tapped. Row i reads position i of both mArraylist and
 * album_count_list, so the two lists must share one order and album_count_list must be at least as
 * long. A tap first asks music_fragment for the collection's playlist by MusicCollectionId. It
 * starts MusicPlayerActivity with the id and name only when that list is non-empty, and otherwise
 * shows an alert.
 */
package com.dorbenix.android.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbenix.android.Fragment.Music_Fragment;
import com.dorbenix.android.MusicPlayerActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Music_Collection;

import java.util.ArrayList;

/**
 * One row per music collection: its name, how many of its files are downloaded (album_count_list,
 * in the same order) and a play control that plays the downloaded album from its first track.
 */
public class Music_Collection_Adapter extends BaseAdapter {
    Activity activity;
    ArrayList<Music_Collection> mArraylist;
    /**
     * Entry i of album_count_list is the downloaded count shown for collection i; a shorter list
     * makes getView throw IndexOutOfBoundsException.
     */
    ArrayList<String> album_count_list, file_list;
    /**
     * Supplies the playlist that decides, at tap time, whether the player may open.
     */
    Music_Fragment music_fragment;

    /**
     * Holds a row's three views in the row's tag, so a recycled convertView skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public TextView txt_collection_name;
        public TextView txt_count;
        public ImageView image_play;
    }

    public Music_Collection_Adapter(Activity activity, ArrayList<Music_Collection> mArraylist, ArrayList<String> album_count_list, ArrayList<String> file_list, Music_Fragment music_fragment) {
        this.activity = activity;
        this.mArraylist = mArraylist;
        this.album_count_list = album_count_list;
        this.file_list = file_list;
        this.music_fragment = music_fragment;
    }

    @Override
    public int getCount() {
        return mArraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mArraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a collection only while the list keeps
        // its order.
        return position;
    }

    public View getView(final int i, View convertView, ViewGroup parent) {
        View rowView;
        ViewHolder holder;
        // A null convertView means a fresh row: it is inflated and its holder is stored with
        // setTag. A recycled row has its holder read back from the tag, which works because every
        // row here was built by this branch.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(activity).inflate(R.layout.music_collection_detail, parent, false);
            holder.txt_collection_name = (TextView) rowView.findViewById(R.id.txt_collection_name);
            holder.txt_count = (TextView) rowView.findViewById(R.id.txt_count);
            holder.image_play = (ImageView) rowView.findViewById(R.id.image_play);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_collection_name.setText(mArraylist.get(i).MusicCollectionName);
        // For example, album_count_list entry "3" with FilesCount 10 reads "3 of 10 downloaded".
        holder.txt_count.setText(album_count_list.get(i) + " of " + mArraylist.get(i).FilesCount + " downloaded");
        // A new listener is set on every bind, so a recycled row's play control acts on position i
        // and not on the collection it showed before.
        holder.image_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The playlist is fetched when tapped, not when the row was drawn, so downloads
                // finished since then are counted.
                if (music_fragment.getPlayList(mArraylist.get(i).MusicCollectionId).size() > 0) {
                    Intent intent = new Intent(activity, MusicPlayerActivity.class);
                    intent.putExtra("album_id", mArraylist.get(i).MusicCollectionId);
                    intent.putExtra("album_name", mArraylist.get(i).MusicCollectionName);
                    activity.startActivity(intent);
                } else {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setTitle("Play Collection");
                    builder1.setMessage("Collection file is not downloaded yet.");
                    builder1.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder1.create().show();
                }
            }
        });
        return rowView;
    }
}

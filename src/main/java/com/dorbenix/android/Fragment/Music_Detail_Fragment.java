/*
 * Fetches one collection's file list from the web service with the stored access token and
 * replaces that collection's rows in the Track table with the answer. It then shows one row per
 * file, marked as downloaded or not. Tapping a row plays the file when its encrypted local copy
 * exists. If the Wi-Fi-only setting is on and Wi-Fi is not connected, the tap is refused;
 * otherwise the file is downloaded on a background thread and the list is redrawn. mArraylist is
 * shared by the success listener, the row taps, getLocalFile, refresh_list and the download task.
 * The list has no adapter until the answer arrives, so taps only happen once mArraylist is set.
 */
package com.dorbenix.android.Fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.MusicPlayerActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Music_Collection_Detail;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Lists one collection's files, keeps them in the Track table, downloads a file stored encrypted
 * as "<Music_ID>~<MusicCollectionFileId>~<MusicFile>", and plays a downloaded one.
 */
public class Music_Detail_Fragment extends Fragment {

    ListView list_music_file;
    ProgressDialog Dialog;
    ConnectionDetector mConnectionDetector;
    /**
     * Static, so every instance of this fragment shares one queue, created on the first request.
     */
    public static RequestQueue mRequestQueue;
    TMCDatabase tmcDatabase;
    Store_pref mStore_pref;
    GetDirectoryPath directoryPath;
    FileCrypto mFileCrypto;
    ArrayList<Music_Collection_Detail> mArraylist;
    String Music_ID, album_name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_detail, container, false);
        // The fragment must be created with arguments; without them getArguments() is null and
        // this line throws NullPointerException.
        Music_ID = getArguments().getString("Music_ID");
        album_name = getArguments().getString("album_name");
        // Must run before the click listener can fire and before the request below, which use the
        // detector, the preferences and the progress dialog.
        Initialization();
        list_music_file = (ListView) view.findViewById(R.id.list_music_file);
        list_music_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whether the encrypted file is on disk decides between playing and downloading.
                // Because this check comes first, the Wi-Fi-only setting never blocks a file that
                // is already downloaded.
                if (getLocalFile(position).exists()) {
                    Intent intent = new Intent(getActivity(), MusicPlayerActivity.class);
                    intent.putExtra("album_id", Music_ID);
                    intent.putExtra("album_name", album_name);
                    intent.putExtra("file_id", mArraylist.get(position).MusicCollectionFileId);
                    startActivity(intent);
                } else if (mStore_pref.get_Switch() && !mConnectionDetector.isConnectedToWifi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Downloading over Wi-Fi only is on in Settings. Please connect to Wi-Fi to download.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    // The row position is passed as the task's single Integer argument and indexes
                    // mArraylist in the background.
                    new DownloadFileAsync().execute(position);
                }
            }
        });

        // With no connection only the alert is shown; the list keeps no adapter, so it stays empty
        // with nothing to tap.
        if (mConnectionDetector.isConnectingToInternet()) {
            Dialog.show();
            if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
            mRequestQueue.add(new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "students/GetMusicCollectionFiles?collectionId=" + Music_ID,
                    createMyReqSuccessListener(), createMyReqErrorListener(), mStore_pref.get_access_token()));
        } else {
            mConnectionDetector.show_alert();
        }
        return view;
    }

    private void Initialization() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        tmcDatabase = new TMCDatabase(getActivity());
        mStore_pref = new Store_pref(getActivity());
        directoryPath = new GetDirectoryPath();
        mFileCrypto = new FileCrypto();
        Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
        // Not cancelable, so the dialog stays until a listener or the download task dismisses it.
        Dialog.setCancelable(false);
        Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("music files err", "" + error);
                error.printStackTrace();
                Dialog.dismiss();
            }
        };
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Dismissed before parsing, so the dialog closes even when parsing or the
                    // database throws into the catch below.
                    Dialog.dismiss();
                    Gson mGson = new GsonBuilder().create();
                    // The TypeToken keeps the generic element type, so Gson builds
                    // Music_Collection_Detail objects and not maps.
                    Collection<Music_Collection_Detail> mCollection = mGson.fromJson(response, new TypeToken<Collection<Music_Collection_Detail>>() {
                    }.getType());
                    mArraylist = new ArrayList<Music_Collection_Detail>();
                    mArraylist.addAll(mCollection);

                    // Deleting first leaves the table holding exactly this answer's files for the
                    // collection, so fetching again adds no duplicate rows.
                    tmcDatabase.deleteTrackByAlbumId(Music_ID);
                    for (Music_Collection_Detail file : mArraylist) {
                        tmcDatabase.insertTrack(Music_ID, nonNull(file.MusicCollectionFileId), nonNull(file.MusicFile), nonNull(file.FileUrl),
                                nonNull(file.CoverArtImage), nonNull(file.CoverArtImageUrl), nonNull(file.FileDisplayName), nonNull(file.FileTrackId));
                    }
                    refresh_list();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Turns null into an empty string for the Track columns, so a field missing from the JSON is
     * stored as "".
     */
    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    /**
     * The name joins three parts with "~"; for example album "7", file id "42" and "song.mp3" give
     * "7~42~song.mp3" in the internal directory. The download writes to this path and the
     * existence checks read it.
     */
    private File getLocalFile(int position) {
        return new File(directoryPath.getInternalDirectoryPath(getActivity()), Music_ID + "~" + mArraylist.get(position).MusicCollectionFileId + "~" + mArraylist.get(position).MusicFile);
    }

    public void refresh_list() {
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < mArraylist.size(); i++) {
            // Titles are built in mArraylist order, so a tapped row's position is also its index
            // in mArraylist.
            titles.add(mArraylist.get(i).FileDisplayName + (getLocalFile(i).exists() ? " (Downloaded)" : " (Tap to download)"));
        }
        // A new adapter is set on each call, which redraws every row's downloaded label.
        list_music_file.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
    }

    /*Download a file in Background Thread and store it encrypted*/
    public class DownloadFileAsync extends AsyncTask<Integer, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Dialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... position) {
            try {
                InputStream input = new URL(mArraylist.get(position[0]).FileUrl).openStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // The file is read in 8192-byte chunks until read returns -1, and all of it is
                // gathered in memory before encryption.
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                input.close();
                // The key stored in preferences is Base64-decoded, and the whole download is
                // encrypted in one call.
                byte[] outPutbytes = mFileCrypto.encryptAudioFile(Base64.decode(mStore_pref.get_key(), Base64.DEFAULT), bytes.toByteArray());
                FileOutputStream fos = new FileOutputStream(getLocalFile(position[0]));
                fos.write(outPutbytes);
                fos.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in downloading, encrypting or writing becomes false, which
                // onPostExecute reports with a toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean downloaded) {
            super.onPostExecute(downloaded);
            // Runs on the main thread after either outcome; refresh_list then shows "(Downloaded)"
            // for a file that is now on disk.
            Dialog.dismiss();
            if (!downloaded) {
                Toast.makeText(getActivity(), "Download failed, please try again", Toast.LENGTH_LONG).show();
            }
            refresh_list();
        }
    }
}

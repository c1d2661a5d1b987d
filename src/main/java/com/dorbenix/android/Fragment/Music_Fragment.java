/*
 * Shows the user's music collections fetched from the web service and how many of each
 * collection's files are already stored in the app's internal directory. A stored file belongs to
 * a collection when the part of its name before the first "~" equals the collection's id, so the
 * file listing and the server list are joined on that prefix to give per-row counts. The fetched
 * list, the file names, their id prefixes and the counts are kept in fields and handed to a new
 * adapter whenever they change: after each response, after a long-press delete, and on resume. The
 * album table in the local database is also rewritten from each response.
 */
package com.dorbenix.android.Fragment;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorbenix.android.Adapter.Music_Collection_Adapter;
import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.MainActivity;
import com.dorbenix.android.R;
import com.dorbenix.android.model.Music_Collection;
import com.dorbenix.android.utils.ConnectionDetector;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.MusicService;
import com.dorbenix.android.utils.My_TMC_Request;
import com.dorbenix.android.utils.Store_pref;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Music_Fragment extends Fragment {

    ListView list_music_collection;
    ProgressDialog Dialog;
    ConnectionDetector mConnectionDetector;
    /**
     * Static, so one queue is shared by every instance of this fragment and outlives any single
     * view.
     */
    public static RequestQueue mRequestQueue;
    List<Music_Collection> Music_Collection;
    TMCDatabase tmcDatabase;

    /**
     * Server list in response order; row positions in the ListView index straight into it, and it
     * stays null until the first successful response.
     */
    ArrayList<Music_Collection> mArralist;
    Music_Collection_Adapter adapter = null;
    Store_pref mStore_pref;
    /**
     * file_list holds bare file names, album_id_list holds each name's prefix in the same order,
     * and album_count_list holds one count per entry of mArralist, stored as text.
     */
    ArrayList<String> file_list, album_id_list, album_count_list;
    GetDirectoryPath directoryPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.music_collection, container, false);
        Log.e("Fragment Count Music_Fragment", getActivity().getFragmentManager().getBackStackEntryCount() + "-");
        // Must run before Bind_view, which uses the connection detector, the progress dialog and
        // the directory helper created here.
        Initialization();
        Bind_view(view);
        return view;
    }

    private void Initialization() {
        mConnectionDetector = new ConnectionDetector(getActivity());
        tmcDatabase = new TMCDatabase(getActivity());
        mStore_pref = new Store_pref(getActivity());
        album_id_list = new ArrayList<>();
        directoryPath = new GetDirectoryPath();

        if (!mConnectionDetector.isConnectingToInternet()) {
            mConnectionDetector.show_alert();
        }
        Dialog = new ProgressDialog(getActivity(), R.style.Progress_Dailog_Theme);
        Dialog.setCancelable(false);
        Dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void Bind_view(View view) {
        list_music_collection = (ListView) view.findViewById(R.id.list_music_collection);
        // Everything below, including both click listeners, is wired only when online; offline the
        // list gets no adapter and no listeners.
        if (mConnectionDetector.isConnectingToInternet()) {
            file_list = sd_song_file_list();
            // The prefixes must be ready before the response arrives, because the success listener
            // counts against this list.
            album_id_list = sd_card_album_id_list();
            // Dismissed by whichever of the two response listeners runs.
            Dialog.show();
            Sow_music_alubum_list();


            list_music_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Bundle bundle = new Bundle();
                    // The three values identify the collection for the detail fragment, which is
                    // loaded through the activity.
                    bundle.putString("Music_ID", mArralist.get(position).MusicCollectionId);
                    bundle.putString("Music_Segment", mArralist.get(position).ClassSegment);
                    bundle.putString("album_name", mArralist.get(position).MusicCollectionName);
                    Fragment mMusic_Detail_Fragment = new Music_Detail_Fragment();
                    ((MainActivity) getActivity()).loadChildFragment(mMusic_Detail_Fragment, bundle);
                }
            });

            list_music_collection.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {


                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setTitle("Delete Music Collection");
                    builder1.setMessage("Are you sure want to delete ?");
                    builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // A collection counts as not downloaded only when the directory exists
                            // but holds no file with its id prefix; when the directory is missing,
                            // nothing happens.
                            File dir = directoryPath.getInternalDirectoryPath(getActivity());
                            Log.i("home directory path", dir.getAbsolutePath());
                            if (dir.exists()) {
                                String id = mArralist.get(position).MusicCollectionId;


                                ArrayList<String> list1 = getPlayList(id);
                                if (list1.size() > 0) {

                                    boolean deleted = false;
                                    // Because |= always evaluates the right side, every file is
                                    // attempted even after one succeeds, and one success is enough
                                    // to trigger the refresh.
                                    for (int i = 0; i < list1.size(); i++) {
                                        File file = new File(list1.get(i));
                                        Log.d("path", list1.get(i));
                                        deleted |= file.delete();
                                    }
                                    // The list is refreshed and the dialog dismissed when any
                                    // file was deleted.
                                    if (deleted) {
                                        refresh_adapter();
                                        dialog.dismiss();

                                    }

                                    // Playback is stopped only when the service is running and the
                                    // deleted collection is the one it is playing, so deleting
                                    // another collection leaves the player alone.
                                    if (isMyServiceRunning()) {
                                        try {
                                            if (mArralist.get(position).MusicCollectionId.equals(MusicService.album_id)) {
                                                if (MusicService.mPlayer != null) {
                                                    try {
                                                        MusicService.mPlayer.stop();
                                                        MusicService.mPlayer.release();
                                                        NotificationManager notificationManager =
                                                                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                                                        // Removes the player notification
                                                        notificationManager.cancel(MusicService.NOTIFICATION_ID);
                                                        Log.i("mplayer clear", "yes");
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    } finally {
                                                        // Runs even if stop or release throws, so the
                                                        // service's player field is cleared whether or not
                                                        // the teardown finished.
                                                        MusicService.mPlayer = null;
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    // Shown instead of deleting when no file carries this
                                    // collection's prefix.
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                                    builder1.setTitle("Delete Collection");
                                    builder1.setMessage("Collection file is not downloaded yet.");
                                    builder1.setPositiveButton("Close", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                }
                            }

                        }
                    });

                    builder1.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();


                    // Returning true consumes the long press, so the normal item click does not
                    // also open the detail screen.
                    return true;
                }
            });


        } else {
            mConnectionDetector.show_alert();
        }
    }


    /**
     * Sends the GET for the user's collections; the result comes back asynchronously to the
     * listeners built below.
     */
    public void Sow_music_alubum_list() {
        // The static queue is created on the first call and serves every later one.
        if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(getActivity());
        // The user id goes into the query string, and the stored access token is passed to the
        // request object.
        mRequestQueue.add(new My_TMC_Request(Request.Method.GET, getString(R.string.webservice_url) + "students/GetMusicCollectionForUser?userId=" + mStore_pref.get_user_id(),
                createMyReqSuccessListener(), createMyReqErrorListener(), mStore_pref.get_access_token()));
    }

    private Response.ErrorListener createMyReqErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("get_announce_err", "" + error);
                error.printStackTrace();
                // On failure only the progress dialog is closed; the list keeps whatever adapter
                // it had, if any.
                Dialog.dismiss();
            }
        };
    }

    private Response.Listener<String> createMyReqSuccessListener() {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Dialog.dismiss();
                    Log.d("Responce", response);

                    Gson mGson = new GsonBuilder().create();
                    // The body is read as a JSON array of collections; any parse failure lands in
                    // the catch below.
                    Collection<Music_Collection> mCollection = mGson.fromJson(response, new TypeToken<Collection<Music_Collection>>() {
                    }.getType());
                    mArralist = new ArrayList<Music_Collection>();
                    mArralist.addAll(mCollection);


                    album_count_list = new ArrayList<>();
                    // The album table is emptied before the rows are inserted, so it ends up
                    // matching this response alone.
                    tmcDatabase.deleteAllEntriesAlbum();

                    // Example: with stored prefixes ["12", "12", "7"], a collection with id "12"
                    // gets "2", one with id "7" gets "1", and any other id gets "0".
                    for (int i = 0; i < mArralist.size(); i++) {
                        int frequency = Collections.frequency(album_id_list, mArralist.get(i).MusicCollectionId);
                        album_count_list.add(String.valueOf(frequency));
                    }
                    adapter = new Music_Collection_Adapter(getActivity(), mArralist, album_count_list, file_list, Music_Fragment.this);
                    list_music_collection.setAdapter(adapter);
                    for (int i = 0; i < mArralist.size(); i++) {
                        // Null fields are stored as empty strings, and the third column is always
                        // written empty.
                        String id = mArralist.get(i).MusicCollectionId != null ? mArralist.get(i).MusicCollectionId : "";
                        String name = mArralist.get(i).MusicCollectionName != null ? mArralist.get(i).MusicCollectionName : "";
                        String art_image = mArralist.get(i).AlbumArtImage != null ? mArralist.get(i).AlbumArtImage : "";
                        String art_url = mArralist.get(i).AlbumArtUrl != null ? mArralist.get(i).AlbumArtUrl : "";
                        String file_count = mArralist.get(i).FilesCount != null ? mArralist.get(i).FilesCount : "";
                        tmcDatabase.insertAlbum(id, name, "", art_image, art_url, file_count);

                    }

                } catch (Exception e) {
                    // Any failure while parsing, binding or inserting is only printed, so the
                    // dialog is already closed but the list may be left unchanged.
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Example: "12~intro.mp3" gives "12"; a name with no "~" gives the whole name, which matches
     * no id unless it equals one exactly.
     */
    private ArrayList<String> sd_card_album_id_list() {

        ArrayList<String> album_id_list = new ArrayList<>();

        String[] final_song_list;
        // Lists the directory itself rather than reading file_list, so the result is fresh even if
        // file_list is out of date.
        ArrayList<String> list = sd_song_file_list();
        // the album id is the part of the file name before the first "~"
        for (int i = 0; i < list.size(); i++) {
            final_song_list = list.get(i).split("~");
            String album_id = final_song_list[0];
            album_id_list.add(album_id);
        }
        return album_id_list;
    }


    /**
     * If the directory cannot be listed, listFiles returns null and the resulting exception is
     * caught, so the method returns an empty list instead of failing.
     */
    private ArrayList<String> sd_song_file_list() {

        ArrayList<String> list = new ArrayList<>();

        try {
            File dir = directoryPath.getInternalDirectoryPath(getActivity());

            File list1[] = dir.listFiles();

            if (list1.length > 0) {
                for (int i = 0; i < list1.length; i++) {
                    list.add(list1[i].getName());
                }
            }

        } catch (Exception e) {
            Log.e("sd_song_file_list", "Erro");
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Re-reads the directory and recomputes every count against the current mArralist, then swaps
     * in a new adapter; it needs mArralist to be non-null.
     */
    public void refresh_adapter() {

        this.file_list = sd_song_file_list();
        Log.i("mArralist", "" + mArralist.size());
        album_count_list = new ArrayList<>();
        album_id_list = sd_card_album_id_list();
        for (int i = 0; i < mArralist.size(); i++) {
            int frequency = Collections.frequency(album_id_list, mArralist.get(i).MusicCollectionId);
            album_count_list.add(String.valueOf(frequency));
        }
        Log.i("album_count_list", "" + album_count_list.toString());
        Log.i("album_count_list", "" + album_count_list.size());
        Log.i("file_list", "" + file_list.size());
        adapter = new Music_Collection_Adapter(getActivity(), mArralist, album_count_list, file_list, Music_Fragment.this);
        list_music_collection.setAdapter(adapter);

    }

    /**
     * Returns full paths, not bare names, of the files whose prefix equals id, so the caller can
     * delete them directly.
     */
    public ArrayList<String> getPlayList(String id) {

        ArrayList<String> list1 = new ArrayList<String>();

        File dir = directoryPath.getInternalDirectoryPath(getActivity());
        Arrays.sort(dir.listFiles());

        if (dir.listFiles().length > 0) {

            File[] files = dir.listFiles();
            // File ordering compares pathnames, so the returned paths come out in sorted name
            // order.
            Arrays.sort(files);

            for (File file : files) {

                String file_title[] = file.getName().split("~");

                // Compares the whole prefix, so id "1" does not match a file starting "12~".
                if (file_title[0].equals(id)) {

                    list1.add(file.getPath());
                }
            }
        }
        return list1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the first successful response, so returning to this screen updates counts
        // for files added or removed elsewhere.
        if (mArralist != null) {
            refresh_adapter();
        }
    }

    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no practical limit on how many running services are checked; a
        // match is made on the service's class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MusicService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}

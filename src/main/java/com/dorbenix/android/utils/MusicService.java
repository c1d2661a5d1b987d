/*
 * Plays an album of encrypted audio files as an Android service that clients can both start and
 * bind to. The playlist comes from files in an internal directory whose names split on '~' into an
 * album id, a file id and a file name. generate_song_list builds the static songsList and shares
 * it with MusicPlayerActivity. start(songIndex) creates, pauses or resumes the single static
 * MediaPlayer, and create hands the track to FiledecryptionAsync, whose onPostExecute plays it,
 * updates the activity's views and posts a foreground notification whose buttons come back through
 * onStartCommand. The service must be created and started before a playlist is built, because
 * getPlayList reads the static context, database and directory helper that onCreate and
 * onStartCommand set.
 */
package com.dorbenix.android.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.widget.MediaController;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.MusicPlayerActivity;
import com.dorbenix.android.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaController.MediaPlayerControl,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Set on every onStartCommand and read by the static playlist builders, the decryption task
     * and getAlbumArt; null until the service has been started once.
     */
    static Context context;
    /**
     * The one player for the whole app: created lazily by create, set back to null by onDestroy
     * and onError, and paused or resumed directly by MyCallReceiver.
     */
    public static MediaPlayer mPlayer;
    public static String NOTIFICATION_CHANNEL_ID = "com.dorbenix.android";
    public static String channelName = "My Background Service";
    /**
     * Source path, before decryption, of the track last handed to the player; set in
     * onPostExecute.
     */
    public static String songpath;
    /**
     * Album whose files getPlayList keeps, compared with the first '~' part of each file name.
     */
    public static String album_id;
    static TMCDatabase tmcDatabase;
    Notification mNotification;
    NotificationManager mnNotificationManager;
    /**
     * Index into songsList of the track being loaded or played; create sets it before decryption
     * starts, so doInBackground and onPostExecute both read the same entry.
     */
    int current_song = 0;
    static GetDirectoryPath directoryPath;
    FileCrypto mFileCrypto;
    Store_pref mStore_pref;
    /**
     * generate_song_list replaces this list instead of filling it in place, and hands the same
     * object to MusicPlayerActivity.
     */
    private static ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
    private final IBinder mBinder = new ServiceBinder();
    /**
     * Last percentage reported to onBufferingUpdate; 0 until one arrives.
     */
    private int mBuffer = 0;
    /**
     * Built once on the first notification, then reused with a new title and new click intents
     * each time.
     */
    RemoteViews mRemoteViews = null;
    /**
     * ispause is set only by MyCallReceiver when a ringing call paused running playback, so that
     * IDLE resumes it; phone_state marks the current ringing as already handled.
     */
    public static boolean ispause = false;
    public static boolean phone_state = false;

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // getPlayList uses this static helper, so no playlist can be built before the service is
        // created.
        directoryPath = new GetDirectoryPath();

        mFileCrypto = new FileCrypto();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action;

        // Context, preferences and database are rebuilt on every start command, not in onCreate;
        // the static playlist code reads the latest ones.
        context = getBaseContext();
        mStore_pref = new Store_pref(context);
        tmcDatabase = new TMCDatabase(context);

        if (intent != null) {
            action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {

                // The notification's play button only ever pauses here: it pauses, removes the
                // notification and clears phone_state, and never resumes playback.
                if (action.equals(ACTION_PLAY)) {
                    MusicPlayerActivity.btnPlay.setImageResource(R.drawable.icn_play);
                    if (mPlayer != null) {

                        try {
                            mPlayer.pause();
                            clearNotificationView();
                            phone_state = false;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {Log.e("mPlayer", "null");}

                } else if (action.equals(ACTION_PREV)) {
                    // Stops at the first track; e.g. at index 3 the track at index 2 starts, at
                    // index 0 nothing happens.
                    if (MusicPlayerActivity.currentSongIndex > 0) {
                        MusicPlayerActivity.currentSongIndex = MusicPlayerActivity.currentSongIndex - 1;
                        start(MusicPlayerActivity.currentSongIndex);
                    }
                } else if (action.equals(ACTION_NEXT)) {
                    // Stops at the last track (size - 1); with an empty list the bound is -1, so
                    // no index passes.
                    if (MusicPlayerActivity.currentSongIndex < (songsList.size() - 1)) {
                        MusicPlayerActivity.currentSongIndex = MusicPlayerActivity.currentSongIndex + 1;
                        start(MusicPlayerActivity.currentSongIndex);
                    }
                } else {
                    Log.e("Not Click", "else  ------");
                }
            }
        }


        // START_STICKY asks the system to restart a killed service with a null intent, which is
        // why the intent is null-checked above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The player is nulled in finally even if stop or release throws, so a later start(int)
        // builds a fresh one.
        if (mPlayer != null) {
            Log.e("KIll Service", "Done");
            try {
                mPlayer.stop();
                mPlayer.release();

                clearNotificationView();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mPlayer = null;
            }
        }
    }

    /*Stop Player*/
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so it also calls any
        // completion listener.
        Toast.makeText(this, "music player failed", Toast.LENGTH_SHORT).show();

        if (mPlayer != null) {
            try {
                mPlayer.stop();
                mPlayer.release();
            } finally {
                // Nulling before clearing the notification leaves mPlayer null even if the cleanup
                // throws.
                mPlayer = null;
                clearNotificationView();
            }
        }
        return false;
    }

    /**
     * Returned from onBind so a bound client can call this service's methods directly.
     */
    public class ServiceBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    public static class FileExtensionFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            // Only exact '.mp3' or '.MP3' endings match; 'song.Mp3' is rejected.
            return name.endsWith(".mp3") || name.endsWith(".MP3");
        }
    }

    /*Get PlayList of Audio Files*/
    public static void generate_song_list(String sID) {
        // album_id must be set first, because getPlayList filters files by it.
        album_id = sID;
        // clear empties the old list object, which MusicPlayerActivity still holds, before a new
        // list replaces it in both places.
        songsList.clear();
        songsList = getPlayList();
        MusicPlayerActivity.songsList = songsList;
    }

    /**
     * Same as the one-argument form, but also sets MusicPlayerActivity.currentSongIndex to the
     * entry whose file id equals song_collectionFileId.
     */
    public static void generate_song_list(String song_collectionFileId, String sID) {
        album_id = sID;
        songsList.clear();
        songsList = getPlayList(song_collectionFileId);
        MusicPlayerActivity.songsList = songsList;
    }

    /**
     * Builds entries in sorted file-name order for files of album_id, each a map with songTitle
     * and songPath; if no file id matches, currentSongIndex is left unchanged.
     */
    public static ArrayList<HashMap<String, String>> getPlayList(String song_collectionFileId) {

        ArrayList<HashMap<String, String>> songsList = new ArrayList<>();
        File mFile = directoryPath.getInternalDirectoryPath(context);
        Arrays.sort(mFile.listFiles());
        // The directory is scanned only when at least one name ends in .mp3; otherwise the result
        // is empty.
        if (mFile.listFiles(new FileExtensionFilter()).length > 0) {

            File[] files = mFile.listFiles();
            Arrays.sort(files);
            // k counts kept files, so before the increment it is the index the current entry will
            // get.
            int k = 0;
            for (File file : files) {

                Log.i("file From Service ", file.getName());
                // Names are read as album~fileId~name; e.g. 'a~f7~song.mp3' splits into [a, f7,
                // song.mp3].
                String songpathsplit[] = file.getName().split("~");
                if (songpathsplit[0].equals(album_id)) {

                        // Checked before k++ so the match gets its own index; e.g. if it is the
                        // third kept file, k is 2 here.
                        if (songpathsplit[1].equals(song_collectionFileId)){
                            MusicPlayerActivity.currentSongIndex = k;
                        }
                            k++;
                            HashMap<String, String> song = new HashMap<String, String>();
                            // Uses the database display name when the lookup is non-empty;
                            // otherwise the third part less its last four characters, e.g.
                            // 'song.mp3' gives 'song'.
                            if (tmcDatabase.getFileDisplayNameByCollectionFileId(songpathsplit[0], songpathsplit[1]).equals("")){
                                song.put("songTitle", songpathsplit[2].substring(0, (songpathsplit[2].length() - 4)));
                            } else {
                                song.put("songTitle", tmcDatabase.getFileDisplayNameByCollectionFileId(songpathsplit[0], songpathsplit[1]));
                            }
                            song.put("songPath", file.getPath());
                            songsList.add(song);
                }
            }
        }
        return songsList;
    }

    /**
     * Same filtering and titles as the overload above, without touching currentSongIndex.
     */
    public static ArrayList<HashMap<String, String>> getPlayList() {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        File mFile = directoryPath.getInternalDirectoryPath(context);
        Arrays.sort(mFile.listFiles());
        if (mFile.listFiles(new FileExtensionFilter()).length > 0) {

            File[] files = mFile.listFiles();
            Arrays.sort(files);

            for (File file : files) {
                String songpathsplit[] = file.getName().split("~");
                if (songpathsplit[0].equals(album_id)) {
                    HashMap<String, String> song = new HashMap<String, String>();

                    if (tmcDatabase.getFileDisplayNameByCollectionFileId(songpathsplit[0], songpathsplit[1]).equals("")){
                        song.put("songTitle", songpathsplit[2].substring(0, (songpathsplit[2].length() - 4)));
                    } else {
                        song.put("songTitle", tmcDatabase.getFileDisplayNameByCollectionFileId(songpathsplit[0], songpathsplit[1]));
                    }
                    song.put("songPath", file.getPath());

                    songsList.add(song);
                }

            }
        }

        return songsList;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        return mBuffer;
    }

    /**
     * This method, getDuration, isPlaying and seekTo call mPlayer without a null check, so callers
     * must use them only while a player exists.
     */
    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public void pause() {
        // Pauses only a running player; clearNotificationView then also leaves the foreground and
        // calls Util.deleteDecryptedTempFile.
        if (mPlayer != null) {
            if (isPlaying()) {
                mPlayer.pause();
                clearNotificationView();
            }
        }
    }

    @Override
    public void seekTo(int pos) {
        mPlayer.seekTo(pos);
    }

    /**
     * The MediaPlayerControl start is left empty; playback goes through start(int).
     */
    @Override
    public void start() {
    }

    /*Media File Play Activity*/
    public void start(int songIndex) {

        // Three cases: with no player one is created; a playing player pauses when the same index
        // is asked again (a toggle) or loads the new one; a stopped or paused player resumes the
        // same index or loads the new one. Clearing phone_state lets the next ringing call be
        // handled afresh.
        phone_state = false;

        /*when media player creates*/
        if (mPlayer == null) {

            Log.i("Service start", "If music player is not created.");

            // create only queues decryption, so the pause icon is set before anything plays.
            create(songIndex);
            MusicPlayerActivity.btnPlay.setImageResource(R.drawable.icn_pause);


            /*when MediaPlayer already created*/
        } else if (mPlayer.isPlaying()) {

            Log.i("Service start", "If music is already playing");

            if (mPlayer != null) {
                Log.i("current_song",""+current_song);
                Log.i("songIndex",""+songIndex);
                // e.g. track 2 playing and start(2) pauses it, while start(5) switches to track 5.
                if (current_song == songIndex) {
                    mPlayer.pause();
                    MusicPlayerActivity.btnPlay.setImageResource(R.drawable.icn_play);
                    clearNotificationView();
                    MusicPlayerActivity.StopUpdatingProgressBar();

                } else {
                    create(songIndex);
                }
            }

            /*when MediaPlayer playing state is false*/
        } else {

            try {
                MusicPlayerActivity.btnPlay.setImageResource(R.drawable.icn_pause);

                // Shows the old track's title first. When create(songIndex) runs, onPostExecute
                // refreshes it with the new title.
                showControllerInNotification(getCurrentSongTitle(current_song));

                if (mPlayer != null) {
                    if (current_song == songIndex) {
                        // Resumes from the paused position without decrypting again.
                        mPlayer.start();
                        MusicPlayerActivity.StartUpdatingProgressBar();
                    } else {
                        create(songIndex);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets current_song before the task starts, so the background step decrypts
     * songsList[songIndex]; reset puts the player back to idle so setDataSource is allowed later.
     */
    public void create(int songIndex) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }
        try {

            current_song = songIndex;

            mPlayer.reset();
            // Returns at once; playback starts only in onPostExecute, after the background step.
            new FiledecryptionAsync().execute();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Decrypt file in Background Thread and then Send Decrypt File Path to MediaPlayer*/
    public class FiledecryptionAsync extends AsyncTask<Void, Void, File> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress updates stop and a 'showProgressBar' broadcast goes out while the new track
            // is prepared.
            MusicPlayerActivity.StopUpdatingProgressBar();

            sendBroadcast("showProgressBar");

        }

        @Override
        protected File doInBackground(Void... voids) {
            // Runs on a worker thread: reads the stored key and the current_song path and returns
            // the File whose path onPostExecute plays.
            return mFileCrypto.DecryptFileToSpecificPath(mStore_pref.get_key(), songsList.get(current_song).get("songPath"), directoryPath, context);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            Log.e("decrypt process", "cancel");
        }

        @Override
        protected void onPostExecute(File mFile) {
            // Runs on the main thread, so it can touch the activity's views and the player
            // directly.
            super.onPostExecute(mFile);

            Log.e("decrypt process", "postExe");

            try {
                // The order reset, setDataSource, prepare, start is the state order MediaPlayer
                // requires; reset also covers an earlier task that already started the player.
                mPlayer.reset();
                mPlayer.setDataSource(mFile.getAbsolutePath());


            /*set Album art in mediaplayer activity*/
                MusicPlayerActivity.songThumbnail.setImageBitmap(getAlbumArt(mFile));

                // Records the source path of the track now being played.
                songpath = songsList.get(current_song).get("songPath");

                MusicPlayerActivity.songTitleLabel.setText(getCurrentSongTitle(current_song));
                // prepare blocks the main thread until the player is ready; start follows only
                // after it succeeds.
                mPlayer.prepare();
                mPlayer.start();

                MusicPlayerActivity.StartUpdatingProgressBar();
                showControllerInNotification(getCurrentSongTitle(current_song));

                sendBroadcast("hideProgressBar");

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the user is told to re-download the song and the thumbnail falls
                // back to the default image.
                Toast.makeText(context, "Can't play this file. Please delete and re-download song again", Toast.LENGTH_LONG).show();
                MusicPlayerActivity.songThumbnail.setImageResource(R.drawable.tmc);
            }

        }
    }

    /*Show Audio File Cotroller on Top of Notification Bar*/
    private void showControllerInNotification(String title) {

        // Builds or refreshes the custom view, wires the three buttons to this service, then posts
        // the notification with startForeground.
        mnNotificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Using RemoteViews to bind custom layouts into Notification
        if (mRemoteViews == null) {
            mRemoteViews = new RemoteViews(getPackageName(), R.layout.notification);
        }

        //Set Play button image and title
        mRemoteViews.setImageViewResource(R.id.btnPlay, R.drawable.icn_pause);
        mRemoteViews.setTextViewText(R.id.title, title);

        //Next Button
        Intent nextIntent = new Intent(ACTION_NEXT);
        // Each button gets its own action and request code, so the three PendingIntents stay
        // distinct and each click arrives in onStartCommand with that action.
        PendingIntent nextPendingIntent = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_NEXT, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.btnNext, nextPendingIntent);

        //Prev Button
        Intent prevIntent = new Intent(ACTION_PREV);
        PendingIntent prevPendingIntent = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_PREV, prevIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.btnPrevious, prevPendingIntent);

        //Play/Pause Button
        Intent playIntent = new Intent(ACTION_PLAY);
        PendingIntent playPendingIntent = PendingIntent.getService(getApplicationContext(), REQUEST_CODE_PLAY, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mRemoteViews.setOnClickPendingIntent(R.id.btnPlay, playPendingIntent);

        // From Android O a notification needs a channel, so the channel is created before
        // building.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
            mNotification = new android.support.v4.app.NotificationCompat.Builder(
                    this, NOTIFICATION_CHANNEL_ID)
                    .setOngoing(true)
                    .setSmallIcon(getNotificationIcon())
                    .setPriority(Notification.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setWhen(System.currentTimeMillis())
                    .setContent(mRemoteViews)
                    .build();

            // Keeps the service in the foreground while the notification shows;
            // clearNotificationView undoes this with stopForeground.
            startForeground(NOTIFICATION_ID, mNotification);

        } else {
            mNotification = new android.support.v4.app.NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(getNotificationIcon())
                    .setOngoing(true)
                    .setWhen(System.currentTimeMillis())
                    .setContent(mRemoteViews)
                    .build();

            startForeground(NOTIFICATION_ID, mNotification);
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on the white icon is used; older versions get ic_icon.
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification_icon : R.drawable.ic_icon;
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        // Low importance shows the controls without a sound. Creating a channel whose id already
        // exists does not change its importance afterwards.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_LOW);

        chan.setLightColor(Color.BLUE);

        // VISIBILITY_PRIVATE hides the notification's contents on a secure lock screen.
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);
    }

    public void clearNotificationView() {

        try {

            // Leaves the foreground and removes the notification; cancelAll removes every
            // notification this app posted, not only NOTIFICATION_ID.
            stopForeground(true);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancelAll();
            mNotificationManager.cancel(MusicService.NOTIFICATION_ID);

            // Each pause or stop path that clears the notification also runs this temp-file
            // cleanup.
            Util.deleteDecryptedTempFile(directoryPath, context);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /* Get Album art for Audio File */
    private Bitmap getAlbumArt(File currentSongPath) {
        // Tries the platform retriever, then FFmpegMediaMetadataRetriever, then the bundled tmc
        // drawable; any exception also returns the drawable.
        try {

            android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
            retriever.setDataSource(currentSongPath.getAbsolutePath());

            byte[] art = retriever.getEmbeddedPicture();
            retriever.release();

            if (art != null) {
                return BitmapFactory.decodeByteArray(art, 0, art.length);
            } else {
                FFmpegMediaMetadataRetriever mmr = new FFmpegMediaMetadataRetriever();
                mmr.setDataSource(currentSongPath.getAbsolutePath());
                @SuppressWarnings("unused")
                String album = mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ALBUM);
                @SuppressWarnings("unused")
                String artist = mmr.extractMetadata(FFmpegMediaMetadataRetriever.METADATA_KEY_ARTIST);

                art = mmr.getEmbeddedPicture();

                mmr.release();

                if (art != null) {
                    return BitmapFactory.decodeByteArray(art, 0, art.length);
                } else {
                    return BitmapFactory.decodeResource(context.getResources(), R.drawable.tmc);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            return BitmapFactory.decodeResource(context.getResources(), R.drawable.tmc);

        }
    }

    private void sendBroadcast(String message) {
        // Sends the text as the 'message' extra of an ACTION_MAIN broadcast through
        // Context.sendBroadcast.
        Intent intent = new Intent(Intent.ACTION_MAIN)
                .putExtra("message", message);
        sendBroadcast(intent);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        // Stores the latest percentage for getBufferPercentage.
        mBuffer = percent;
    }

    /*Current Audio Playing Title*/
    private String getCurrentSongTitle(int currentSongIndex) {
        // Throws if the index is outside songsList, e.g. before any playlist has been built.
        return songsList.get(currentSongIndex).get("songTitle");
    }

    /**
     * Sent by the notification buttons and matched in onStartCommand.
     */
    public static final String ACTION_PLAY = "com.dorbenix.android.ACTION_PLAY";
    public static final String ACTION_NEXT = "com.dorbenix.android.ACTION_NEXT";
    public static final String ACTION_PREV = "com.dorbenix.android.ACTION_PREV";

    /**
     * Separate request codes for the three notification PendingIntents.
     */
    public static final int REQUEST_CODE_PLAY = 151;
    public static final int REQUEST_CODE_NEXT = 152;
    public static final int REQUEST_CODE_PREV = 153;

    /**
     * Used by startForeground and by cancel in clearNotificationView.
     */
    public static final int NOTIFICATION_ID = 1;
}

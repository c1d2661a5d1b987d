/*
 * Plays the tracks of one album through MusicService, which is both started and bound, and keeps
 * the on-screen controls in step with it. onCreate builds songsList from the album's files in the
 * internal directory and fills the title and album labels. Sound starts only once
 * onServiceConnected has told the service which list to build and started currentSongIndex. The
 * next, previous and completion handlers move currentSongIndex and ask the service to play it. The
 * widgets, the handler and the progress Runnable are static, and the Runnable reposts itself every
 * 100 ms until it is removed. A receiver registered in onResume and removed in onPause lets
 * broadcast messages show or hide the decryption progress dialog.
 */
package com.dorbenix.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.MusicService;
import com.dorbenix.android.utils.Store_pref;
import com.dorbenix.android.utils.Utilities;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MusicPlayerActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener, ServiceConnection {

    // Media Player
    public static ImageView btnPlay;
    private ImageView btnNext;
    private ImageView btnPrevious;
    public static ImageView songThumbnail;
    SeekBar volumeSeekbar;
    private AudioManager audioManager;
    public static SeekBar songProgressBar;
    public static TextView songTitleLabel;
    TextView txt_albumname;
    public static TextView songCurrentDurationLabel;
    public static TextView songTotalDurationLabel;
    TextView tv_header;
    // Handler to update UI timer, progress bar etc,.
    public static Handler mHandler = new Handler();
    /**
     * Position in songsList of the track being played. onCreate resets it to 0,
     * getPlayList(String) may overwrite it, and the next, previous and completion handlers move
     * it.
     */
    public static int currentSongIndex = 0;
    /**
     * Each entry holds the keys "songTitle" and "songPath". onCreate replaces this list with a new
     * one rather than filling it in place.
     */
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
    int songIndex;
    String album_id, album_name;

    FileCrypto mFileCrypto;
    private Utilities utils;
    ProgressDialog mProgressDialogDecryptionProcess;

    private BroadcastReceiver mReceiver;
    private MusicService mServ;

    private boolean mIsBound = false;

    /**
     * True when the intent carried no "file_id". It chooses which generate_song_list overload
     * onServiceConnected calls.
     */
    public boolean isalbum_play = false;

    GetDirectoryPath directoryPath;

    Store_pref mStore_pref;
    TMCDatabase tmcDatabase;
    String file_id;

   /**
    * Reads duration and position from the service's player, shows both as timer text and sets the
    * 0..100 progress bar from their percentage. If the player is null, the chain stops without
    * reposting.
    */
   public static  Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            if (MusicService.mPlayer != null) {
                try {
                    long totalDuration = MusicService.mPlayer.getDuration();
                    long currentDuration = MusicService.mPlayer.getCurrentPosition();
                    Log.i("totalDuration", "" + Utilities.milliSecondsToTimer(totalDuration));
                    Log.i("currentDuration", "" + Utilities.milliSecondsToTimer(currentDuration));
                    songTotalDurationLabel.setText("" + Utilities.milliSecondsToTimer(totalDuration));
                    songCurrentDurationLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));
                    int progress = Utilities.getProgressPercentage(currentDuration, totalDuration);
                    songProgressBar.setProgress(progress);
                    Log.i("Music play progress", "" + progress);
                    // The repost sits inside the try, so an exception thrown above it also ends
                    // the update chain.
                    mHandler.postDelayed(this, 100);
                } catch (Exception e) {
                    Log.e("Music play progress err", "" + e);
                    e.printStackTrace();
                }
            }

        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // requestWindowFeature has to run before setContentView, so the order of these calls
        // matters.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hardware volume keys then change the music stream, the same stream volumeSeekbar
        // controls.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.music_player_screen);
        // The index is static, so it would otherwise carry over from an earlier instance of this
        // activity.
        currentSongIndex = 0;
        tmcDatabase = new TMCDatabase(this);
        directoryPath = new GetDirectoryPath();
        mFileCrypto = new FileCrypto();
        mStore_pref = new Store_pref(this);
        utils = new Utilities();
        // Not cancelable. It is shown and hidden only through showProgressBar and hideProgressBar.
        mProgressDialogDecryptionProcess = new ProgressDialog(MusicPlayerActivity.this, R.style.Progress_Dailog_Theme);
        mProgressDialogDecryptionProcess.setCancelable(false);
        mProgressDialogDecryptionProcess.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Binding is asynchronous. onServiceConnected arrives on the main thread after onCreate
        // returns, so the playlist and currentSongIndex set below are ready by then.
        startMusicService();
        doBindService();

        // The old player is released, so its track stops, and cleared before the service connects.
        // onServiceConnected dereferences mPlayer right after mServ.start, so it must be non-null
        // again by then.
        if (MusicService.mPlayer != null) {
            MusicService.mPlayer.release();
        }
        MusicService.mPlayer = null;

        tv_header = (TextView) findViewById(R.id.textView1);
        tv_header.setText(mStore_pref.get_title());

        // All player buttons
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnNext = (ImageView) findViewById(R.id.btnNext);
        btnPrevious = (ImageView) findViewById(R.id.btnPrevious);
        songThumbnail = (ImageView) findViewById(R.id.songThumbnail);
        volumeSeekbar = (SeekBar) findViewById(R.id.volumeSeekbar);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songTitleLabel = (TextView) findViewById(R.id.songTitle);
        txt_albumname = (TextView) findViewById(R.id.txt_albumname);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);

        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);

        // retrieve song list
        album_id = getIntent().getStringExtra("album_id");
        album_name = getIntent().getStringExtra("album_name");

        if (getIntent().hasExtra("file_id")) {
            file_id = getIntent().getStringExtra("file_id");
            Log.i("file_id from intent", file_id);
            // Clearing empties the old shared list object before the field is pointed at the new
            // one.
            songsList.clear();
            // This overload also sets currentSongIndex to the selected track's position, so the
            // playSong call below shows that track.
            songsList = getPlayList(file_id);
            isalbum_play = false;
            // Play the selected song
            playSong(currentSongIndex);

        } else {

            isalbum_play = true;
            songsList.clear();
            songsList = getPlayList();
            // By default play first song
            playSong(0);
        }

        // Play button click event

        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Asks the service to start the current index again. Nothing here switches between
                // pause and play.
                StartPlayingSongFromService(currentSongIndex);
            }
        });

        /**
         * Next button click event Plays next song by taking currentSongIndex +
         * 1
         * */
        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // check if next song is there or not
                Log.i("activity currentSongIndex next", "" + currentSongIndex);
                // No wrap-around: on the last track the press does nothing. For example, with 4
                // tracks at index 3, 3 < 3 is false.
                if (currentSongIndex < (songsList.size() - 1)) {
                    playSong(currentSongIndex + 1);
                    currentSongIndex = currentSongIndex + 1;
                    Log.i("activity next after play", "" + currentSongIndex);
                    StartPlayingSongFromService(currentSongIndex);
                }

            }
        });

        /**
         * Back button click event Plays previous song by currentSongIndex - 1
         * */
        btnPrevious.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Log.i("activity currentSongIndex prev", "" + currentSongIndex);
                // Stops at the first track. At index 0 the press is ignored.
                if (currentSongIndex > 0) {
                    playSong(currentSongIndex - 1);
                    currentSongIndex = currentSongIndex - 1;
                    Log.i("activity prev after play", "" + currentSongIndex);
                    StartPlayingSongFromService(currentSongIndex);
                }

            }
        });

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("onServiceConnected", "done");
        mServ = ((MusicService.ServiceBinder) service).getService();

        if (isalbum_play) {
            MusicService.generate_song_list(album_id);
        } else {
            MusicService.generate_song_list(file_id, album_id);
        }
        StartPlayingSongFromService(currentSongIndex);
        // Set after the start call, so onCompletion then drives moving on to the next track.
        MusicService.mPlayer.setOnCompletionListener(this);

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mServ = null;
    }

    /**
     * Function to play a song
     *
     * @param songIndex - index of song
     */
    public void playSong(int songIndex) {

        // Displaying Song title
        try {

            this.songIndex = songIndex;

            String songTitle = songsList.get(songIndex).get("songTitle");
            songTitleLabel.setText(songTitle);
            // Changing Button Image to pause image
            btnPlay.setImageResource(R.drawable.icn_pause);

            // set Progress bar values
            setupMusicSeekBar();
            txt_albumname.setText(album_name);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The first tick comes 100 ms later. Calling this while a chain is already running adds a
     * second chain, and one removeCallbacks clears both.
     */
    public static void StartUpdatingProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * removeCallbacks drops every pending post of mUpdateTimeTask, however many chains are queued.
     */
    public static void StopUpdatingProgressBar() {
        try {
            mHandler.removeCallbacks(mUpdateTimeTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When user starts moving the progress handler
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        StopUpdatingProgressBar();
    }

    /**
     * When user stops moving the progress hanlder
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stopped again in case a tick was posted while the user was dragging, so the timer cannot
        // move the thumb during the seek.
        StopUpdatingProgressBar();

        int totalDuration = MusicService.mPlayer.getDuration();
        // Turns the 0..100 bar value back into milliseconds of the current track before seeking.
        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);

        // forward or backward to certain seconds
        MusicService.mPlayer.seekTo(currentPosition);

        // update timer progress again
        StartUpdatingProgressBar();
    }

    /**
     * On Song Playing completed play the next song, or the first one after
     * the last
     */
    @Override
    public void onCompletion(MediaPlayer arg0) {
        // After the last track, playback wraps to the first. For example, with 3 tracks, finishing
        // index 2 gives 2 < 2 false, so index 0 plays.
        if (currentSongIndex < (songsList.size() - 1)) {
            playSong(currentSongIndex + 1);
            currentSongIndex = currentSongIndex + 1;
            StartPlayingSongFromService(currentSongIndex);
        } else {
            // play first song
            playSong(0);
            currentSongIndex = 0;
            StartPlayingSongFromService(currentSongIndex);
        }
    }

    /*
     * get list of the album's songs
     */
    public ArrayList<HashMap<String, String>> getPlayList() {
        // Album files are found by their "~"-separated names. The title is the database display
        // name, or, when that is empty, the third field minus its last 4 characters: "Intro.mp3"
        // becomes "Intro".
        ArrayList<HashMap<String, String>> songsList1 = new ArrayList<>();

        Log.i("File Location", directoryPath.getInternalDirectoryPath(this).getAbsolutePath());

        File secret_dir = directoryPath.getInternalDirectoryPath(this);


        Arrays.sort(secret_dir.listFiles());

        // The .mp3 filter only decides whether to look at all. The loop below goes over every file
        // in the directory, whatever its extension.
        if (secret_dir.listFiles(new FileExtensionFilter()).length > 0) {
            File[] files = secret_dir.listFiles();

            // File sorts by path, so within one album the tracks are ordered by their file id
            // field and then their name.
            Arrays.sort(files);

            for (File file : files) {

                // file names are album_id~file_id~name
                String[] file_name = file.getName().split("~");
                // A matching name with fewer than three "~" fields would fail on file_name[1] or
                // file_name[2] below.
                if (file_name[0].equals(album_id)) {
                    HashMap<String, String> song = new HashMap<>();

                    if (tmcDatabase.getFileDisplayNameByCollectionFileId(file_name[0], file_name[1]).equalsIgnoreCase("")) {
                        song.put("songTitle", file_name[2].substring(0, file_name[2].length() - 4));
                    } else {
                        song.put("songTitle", tmcDatabase.getFileDisplayNameByCollectionFileId(file_name[0], file_name[1]));
                    }
                    song.put("songPath", file.getPath());

                    songsList1.add(song);
                }

            }
        }
        return songsList1;
    }

    /**
     * Same list as getPlayList(), and it also records where file_id falls. index counts only this
     * album's files, so it is a position in the returned list. For example, files "a~1~…", "a~2~…"
     * and "a~3~…" with file_id "2" give currentSongIndex 1. With no match, the earlier value
     * stays.
     */
    public ArrayList<HashMap<String, String>> getPlayList(String file_id) {
        ArrayList<HashMap<String, String>> songsList1 = new ArrayList<>();

        File secret_dir = directoryPath.getInternalDirectoryPath(this);

        Arrays.sort(secret_dir.listFiles());

        if (secret_dir.listFiles(new FileExtensionFilter()).length > 0) {
            File[] files = secret_dir.listFiles();

            Arrays.sort(files);

            int index = 0;
            for (File file : files) {

                String[] file_name = file.getName().split("~");

                if (file_name[0].equals(album_id)) {
                    if (file_name[1].equals(file_id)) {
                        currentSongIndex = index;
                        Log.i("currentSongIndex song select", "" + currentSongIndex);
                    }
                    index++;
                    HashMap<String, String> song = new HashMap<>();
                    if (tmcDatabase.getFileDisplayNameByCollectionFileId(file_name[0], file_name[1]).equalsIgnoreCase("")) {
                        song.put("songTitle", file_name[2].substring(0, file_name[2].length() - 4));
                    } else {
                        song.put("songTitle", tmcDatabase.getFileDisplayNameByCollectionFileId(file_name[0], file_name[1]));
                    }
                    song.put("songPath", file.getPath());

                    songsList1.add(song);
                }

            }
        }
        return songsList1;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StopUpdatingProgressBar();
    }

    public void startMusicService() {
        // Started before binding, so the service's life is not tied only to this activity's
        // binding.
        startService(new Intent(this, MusicService.class));
    }


    public void doBindService() {

        bindService(new Intent(MusicPlayerActivity.this, MusicService.class), this, Context.BIND_AUTO_CREATE);

        // Set without checking what bindService returned.
        mIsBound = true;

    }

    public void doUnbindService() {
        // The guard keeps unbindService from running twice for one bind.
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(this);
            mIsBound = false;
        }
    }

    public void StartPlayingSongFromService(int position) {
        // mServ is null until onServiceConnected and again after onServiceDisconnected. A call in
        // those windows throws NullPointerException.
        mServ.start(position);
    }


    /**
     * The suffix test matches exactly ".mp3" and ".MP3". A mixed-case name such as "x.Mp3" is
     * rejected.
     */
    class FileExtensionFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            return (name.endsWith(".mp3") || name.endsWith(".MP3"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds and stops the static progress chain. Because the service was also started,
        // unbinding alone does not stop it.
        doUnbindService();
        StopUpdatingProgressBar();

    }

    public void showProgressBar() {
        mProgressDialogDecryptionProcess.show();
    }

    public void hideProgressBar() {
        mProgressDialogDecryptionProcess.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupVolumeSeekBar();
        // Dismisses any dialog left showing while the receiver was unregistered and a hide message
        // could not arrive.
        hideProgressBar();
        // Messages arrive as ACTION_MAIN broadcasts carrying a "message" extra.
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_MAIN);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent workIntent) {
                String text = workIntent.getStringExtra("message");
                Log.e("message from service", "" + text);
                // Only these two exact strings act; any other message, or none, is logged and ignored.
                if ("hideProgressBar".equals(text)) {
                    hideProgressBar();
                } else if ("showProgressBar".equals(text)) {
                    showProgressBar();
                }
            }
        };
        // Not exported where the platform allows it, so only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so a new receiver is registered on each resume
        // without piling up.
        this.unregisterReceiver(mReceiver);
    }

    /**
     * The bar covers 0 to the music stream's maximum. Each progress change sets the volume
     * directly, with flags 0 so no system volume panel appears. The listener is attached after
     * setProgress, so the initial value is not written back.
     */
    public void setupVolumeSeekBar() {
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A range of 0..100 matches the percentage mUpdateTimeTask writes and the value
     * onStopTrackingTouch converts back to milliseconds.
     */
    public void setupMusicSeekBar() {
        songProgressBar.setProgress(0);
        songProgressBar.setMax(100);
        songProgressBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
}

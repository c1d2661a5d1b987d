/*
 * Drives MusicPlayerActivity against a real MusicService under Robolectric. The setup encrypts two
 * served MP3s into the app's internal folder with the app's key, records them in TMCDatabase,
 * gives the shadow player a 1:02:05 duration for the temp decrypted file, then starts the service
 * and routes bindService to it. Each test launches the activity with play(), waits in playing(),
 * then acts through buttons, service commands or phone-state broadcasts. The static
 * MusicService.mPlayer and currentSongIndex let assertions read whichever player the service holds
 * at that moment.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** MusicPlayerActivity with MusicService plays the decrypted album; MyCallReceiver pauses it for calls. */
public class MusicPlayerTest extends AppTestCase {

    /**
     * Each row is {track id, served file name, title}. A row's index is the currentSongIndex
     * expected for it, so "21" is index 0 and "22" is index 1.
     */
    private static final String[][] TRACKS = {{"21", "violin_1.mp3", "Open String Bows"}, {"22", "violin_2.mp3", "Scale in D"}};
    private ServiceController<MusicService> service;
    private File decrypted;
    private MusicPlayerActivity player;

    /**
     * Returns a served MP3's plain bytes from the folder named by the stub.dir property, or from
     * stubs/webservice under the working directory. These bytes are both the input to encryption
     * and the expected decrypted content.
     */
    private static byte[] served(String name) throws Exception {
        return Files.readAllBytes(Paths.get(System.getProperty("stub.dir", "stubs/webservice"), "files", name));
    }

    @Before
    public void albumAndService() throws Exception {
        FileCrypto crypto = new FileCrypto();
        crypto.generateRawKey(FileCrypto.KEY, app);
        // Files are encrypted with the key that pref holds after generateRawKey, so the key must
        // be generated before it is read.
        byte[] key = Base64.decode(pref.get_key(), Base64.DEFAULT);
        File dir = new GetDirectoryPath().getInternalDirectoryPath(app);
        for (String[] track : TRACKS) {
            // Names follow albumId~trackId~fileName, e.g. 12~21~violin_1.mp3, and the files hold
            // only encrypted bytes.
            Files.write(new File(dir, "12~" + track[0] + "~" + track[1]).toPath(), crypto.encryptAudioFile(key, served(track[1])));
            new TMCDatabase(app).insertTrack("12", track[0], track[1], "", "", "", track[2], track[0]);
        }
        decrypted = new File(new GetDirectoryPath().getInternalDirectoryPath_Temp(app), "DecryptedFile.mp3");
        // Gives the decrypted file's path a duration of 3725000 ms, which is 1:02:05, and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(decrypted.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3725000, 0));
        // The service is created and started with start id 1 before any activity exists. The next
        // line hands its binder to bindService calls for MusicService's component, so the activity
        // and the test share this one instance.
        service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class), service.get().onBind(null));
    }

    /**
     * With a null file id no file_id extra is sent; the tests that do this expect the first track.
     */
    private void play(String fileId) throws Exception {
        Intent intent = new Intent(app, MusicPlayerActivity.class).putExtra("album_id", "12").putExtra("album_name", "Violin Warm-ups");
        if (fileId != null) {
            intent.putExtra("file_id", fileId);
        }
        player = build(MusicPlayerActivity.class, intent).setup().get();
    }

    private String label(int id) {
        return text(player.getWindow().getDecorView(), id);
    }

    /**
     * Waits until the static player exists and plays, then checks the current index and the shown
     * title. Call this after every step that starts or changes a track.
     */
    private void playing(int index) throws Exception {
        idleUntil(() -> MusicService.mPlayer != null && MusicService.mPlayer.isPlaying());
        assertEquals(index, MusicPlayerActivity.currentSongIndex);
        assertEquals(TRACKS[index][2], label(R.id.songTitle));
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    /**
     * Delivers the action as a further start command, with start id 2, to the service already
     * created.
     */
    private void command(String action) {
        service.withIntent(new Intent(action)).startCommand(0, 2);
    }

    /**
     * Running the main looper lets registered receivers handle the state change before playback is
     * checked.
     */
    private void call(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra(TelephonyManager.EXTRA_STATE, state));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheChosenTrackDecryptedWithTimeSeekAndVolume() throws Exception {
        play("22");
        playing(1);
        assertEquals("Violin Warm-ups", label(R.id.txt_albumname));
        assertArrayEquals(served("violin_2.mp3"), Files.readAllBytes(decrypted.toPath()));
        SeekBar progress = player.findViewById(R.id.songProgressBar);
        // With the bar at 50, the player is expected at half of 3725000 ms, which is 1862500 ms.
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called directly,
        // as at the end of a drag.
        progress.setProgress(50);
        shadowOf(progress).getOnSeekBarChangeListener().onStopTrackingTouch(progress);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1862500, MusicService.mPlayer.getCurrentPosition());
        // After 100 ms more, the position is 1862600 ms. That still shows as 31:02 and still gives
        // a bar value of 50, while 3725000 ms shows as 1:02:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1:02:05", label(R.id.songTotalDurationLabel));
        assertEquals("31:02", label(R.id.songCurrentDurationLabel));
        assertEquals(50, progress.getProgress());
        ((SeekBar) player.findViewById(R.id.volumeSeekbar)).setProgress(2);
        // The volume bar's progress is expected to become the music stream's volume unchanged.
        assertEquals(2, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
        // An unrelated broadcast must leave playback running.
        app.sendBroadcast(new Intent(Intent.ACTION_MAIN));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MusicService.mPlayer.isPlaying());
    }

    @Test
    public void afterPauseAndPlayTheTimeMovesOn() throws Exception {
        play(null);
        playing(0);
        // The first click pauses and the second resumes. Three seconds of looper time later the
        // label reads 0:03, so the time display keeps running after a resume.
        click(R.id.btnPlay);
        click(R.id.btnPlay);
        assertTrue(MusicService.mPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("0:03", label(R.id.songCurrentDurationLabel));
    }

    @Test
    public void openingThePlayerAgainStopsTheTrackThatPlayed() throws Exception {
        play("22");
        playing(1);
        // Relaunching for track 21 must release this first player, which the shadow reports as
        // State.END.
        MediaPlayer first = MusicService.mPlayer;
        play("21");
        playing(0);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void aFileNotDownloadedByTheAppShowsItsNameAndCannotPlay() throws Exception {
        // Track 23 is a plain MP3 written without encryption and without a database row. The
        // player must refuse it with the toast and still show bonus_track, taken from the file
        // name.
        Files.write(new File(new GetDirectoryPath().getInternalDirectoryPath(app), "12~23~bonus_track.mp3").toPath(), served("piano_1.mp3"));
        play("23");
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Can't play this file. Please delete and re-download song again", ShadowToast.getTextOfLatestToast());
        assertEquals("bonus_track", label(R.id.songTitle));
        assertFalse(MusicService.mPlayer.isPlaying());
    }

    @Test
    public void buttonsAndCompletionMoveThroughTheAlbum() throws Exception {
        play(null);
        playing(0);
        // Previous on the first track and next on the last one keep the index; completing the last
        // track wraps to index 0.
        click(R.id.btnPrevious);
        playing(0);
        click(R.id.btnNext);
        playing(1);
        click(R.id.btnNext);
        playing(1);
        shadowOf(MusicService.mPlayer).invokeCompletionListener();
        playing(0);
    }

    @Test
    public void nextThenPreviousAtOncePlaysTheFirstTrack() throws Exception {
        play(null);
        playing(0);
        // As a device's player does, calls out of their state throw.
        shadowOf(MusicService.mPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // With no wait between the two clicks, a second of looper time later the first track must
        // play and no error toast may appear.
        click(R.id.btnNext);
        click(R.id.btnPrevious);
        idleFor(1000);
        playing(0);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationButtonsPauseAndMoveTheTrack() throws Exception {
        // A package-scoped ACTION_NEXT intent must resolve to MusicService through the manifest.
        Intent next = new Intent(MusicService.ACTION_NEXT).setPackage(app.getPackageName());
        assertEquals(MusicService.class.getName(), app.getPackageManager().resolveService(next, 0).serviceInfo.name);
        play(null);
        playing(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(NotificationManager.IMPORTANCE_LOW, notifications.getNotificationChannel(MusicService.NOTIFICATION_CHANNEL_ID).getImportance());
        command(MusicService.ACTION_PREV);
        playing(0);
        command(MusicService.ACTION_NEXT);
        playing(1);
        command(MusicService.ACTION_NEXT);
        playing(1);
        // ACTION_PLAY while playing pauses and sets the play button's image to icn_play; a later
        // ACTION_PREV plays track 0 again.
        command(MusicService.ACTION_PLAY);
        assertFalse(MusicService.mPlayer.isPlaying());
        assertEquals(R.drawable.icn_play, shadowOf(((ImageView) player.findViewById(R.id.btnPlay)).getDrawable()).getCreatedFromResId());
        command(MusicService.ACTION_PREV);
        playing(0);
    }

    @Test
    public void callsPauseOnlyMusicThatPlays() throws Exception {
        play(null);
        playing(0);
        // Two rounds show that a call pauses playback and its end resumes it more than once. Music
        // the user paused must stay paused after a call ends.
        for (int i = 0; i < 2; i++) {
            call(TelephonyManager.EXTRA_STATE_RINGING);
            assertFalse("call " + i, MusicService.mPlayer.isPlaying());
            call(TelephonyManager.EXTRA_STATE_IDLE);
            assertTrue(MusicService.mPlayer.isPlaying());
        }
        click(R.id.btnPlay);
        assertFalse(MusicService.mPlayer.isPlaying());
        call(TelephonyManager.EXTRA_STATE_RINGING);
        call(TelephonyManager.EXTRA_STATE_IDLE);
        assertFalse(MusicService.mPlayer.isPlaying());
    }
}

/*
 * Tests the music screens against the app's internal music directory, dir, which downloaded fills
 * with one-byte files named the way downloads are stored. openMusic reaches Music_Fragment from
 * the home screen, openCollection goes one level deeper into Music_Detail_Fragment, and
 * assertPlayerStarted reads the extras of the next started activity. MusicService's static player
 * is cleared after each test, so a player set in one test does not carry over to the next.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbenix.android.Database.TMCDatabase;
import com.dorbenix.android.Fragment.Music_Detail_Fragment;
import com.dorbenix.android.Fragment.Music_Fragment;
import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;
import com.dorbenix.android.utils.MusicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** Music_Fragment's collections with counts, play and delete; Music_Detail_Fragment's tracks and downloads. */
public class MusicLibraryTest extends AppTestCase {

    private File dir;

    @Before
    public void musicDir() {
        dir = new GetDirectoryPath().getInternalDirectoryPath(app);
    }

    @After
    public void forgetPlayer() {
        MusicService.mPlayer = null;
    }

    private void downloaded(String... names) throws Exception {
        for (String name : names) {
            // Each file holds one byte; the tests only look at which names exist.
            Files.write(new File(dir, name).toPath(), new byte[] {1});
        }
    }

    private <T extends Fragment> T current(Class<T> type) {
        // A screen of the wrong type fails at once with a ClassCastException instead of at a later
        // lookup.
        return type.cast(current());
    }

    private ListView openMusic() throws Exception {
        signIn();
        main = build(MainActivity.class, null).setup().get();
        current(Fragment.class).getView().findViewById(R.id.relativelayoutmusic).performClick();
        return idleUntilFilled((ListView) current(Music_Fragment.class).getView().findViewById(R.id.list_music_collection));
    }

    private ListView openCollection(int position) throws Exception {
        tap(openMusic(), position);
        return idleUntilFilled((ListView) current(Music_Detail_Fragment.class).getView().findViewById(R.id.list_music_file));
    }

    private static AlertDialog dialog(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void delete(ListView list, int position) {
        // The long click goes straight to the list's listener, with the row's position also passed
        // as its id. Yes is then pressed on the delete dialog, and the looper is idled.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, position);
        dialog("Delete Music Collection").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlayerStarted(String album, String name, String file) {
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(album, play.getStringExtra("album_id"));
        assertEquals(name, play.getStringExtra("album_name"));
        assertEquals(file, play.getStringExtra("file_id"));
    }

    @Test
    public void collectionsShowDownloadedCountsAndPlay() throws Exception {
        // The part of each name before the first ~ matches the collection id the player later
        // receives, 1 or 12, so these give one file to the first collection and two to the second.
        downloaded("1~11~piano_1.mp3", "12~21~violin_1.mp3", "12~22~violin_2.mp3");
        ListView list = openMusic();
        assertEquals("Piano Favourites", text(row(list, 0), R.id.txt_collection_name));
        assertEquals("1 of 3 downloaded", text(row(list, 0), R.id.txt_count));
        assertEquals("Violin Warm-ups", text(row(list, 1), R.id.txt_collection_name));
        assertEquals("2 of 2 downloaded", text(row(list, 1), R.id.txt_count));
        row(list, 1).findViewById(R.id.image_play).performClick();
        // Play from a collection row passes the collection id and name but no file id.
        assertPlayerStarted("12", "Violin Warm-ups", null);
    }

    @Test
    public void longPressDeletesOnlyThatCollectionAndStopsItsPlayer() throws Exception {
        // The ActivityManager shadow reports MusicService as running, and its player is set for
        // collection "12".
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        MediaPlayer player = MusicService.mPlayer = new MediaPlayer();
        MusicService.album_id = "12";
        downloaded("1~11~piano_1.mp3", "1~12~piano_2.mp3", "12~21~violin_1.mp3");
        ListView list = openMusic();
        // Deleting the first collection removes only its files; the player belongs to collection
        // 12, so it is left untouched.
        delete(list, 0);
        assertEquals("0 of 3 downloaded", text(row(list, 0), R.id.txt_count));
        assertEquals("1 of 2 downloaded", text(row(list, 1), R.id.txt_count));
        assertSame(player, MusicService.mPlayer);
        // Deleting collection 12 removes its last file, leaves dir empty and sets the service's
        // player to null.
        delete(list, 1);
        assertEquals("0 of 2 downloaded", text(row(list, 1), R.id.txt_count));
        assertEquals(0, dir.list().length);
        assertNull(MusicService.mPlayer);
        // With nothing left to delete or play, both actions show a dialog and start nothing.
        delete(list, 1);
        assertEquals("Collection file is not downloaded yet.", message(dialog("Delete Collection")));
        row(list, 0).findViewById(R.id.image_play).performClick();
        assertEquals("Collection file is not downloaded yet.", message(dialog("Play Collection")));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tracksAreStoredAndDownloadEncrypted() throws Exception {
        final ListView tracks = openCollection(0);
        // Track rows are plain strings ending with their download state.
        assertEquals("Morning Waltz (Tap to download)", tracks.getAdapter().getItem(0));
        assertEquals("Evening Lullaby (Tap to download)", tracks.getAdapter().getItem(2));
        // The database also keeps display names for tracks not shown first, here file 12 of
        // collection 1.
        assertEquals("Little March", new TMCDatabase(app).getFileDisplayNameByCollectionFileId("1", "12"));
        tap(tracks, 0);
        idleUntil(() -> tracks.getAdapter().getItem(0).equals("Morning Waltz (Downloaded)"));
        byte[] stored = Files.readAllBytes(new File(dir, "1~11~piano_1.mp3").toPath());
        // The stub.dir system property, if set, overrides the stubs root that the served file is
        // read from.
        byte[] served = Files.readAllBytes(Paths.get(System.getProperty("stub.dir", "stubs/webservice"), "files", "piano_1.mp3"));
        assertArrayEquals(served, new FileCrypto().decryptAudioFile(Base64.decode(pref.get_key(), Base64.DEFAULT), stored));
        tap(tracks, 0);
        assertPlayerStarted("1", "Piano Favourites", "11");
        // Back on the collection list, the count now includes the new download.
        main.getFragmentManager().popBackStackImmediate();
        ListView list = idleUntilFilled((ListView) current(Music_Fragment.class).getView().findViewById(R.id.list_music_collection));
        assertEquals("1 of 3 downloaded", text(row(list, 0), R.id.txt_count));
    }

    @Test
    public void wifiOnlySettingHoldsDownloadsOnMobile() throws Exception {
        pref.set_Switch(true);
        // With Wi-Fi-only on and a mobile network, the tap is refused: the row keeps its label and
        // no file is written. After switching to Wi-Fi, the same tap downloads.
        network(ConnectivityManager.TYPE_MOBILE);
        final ListView tracks = openCollection(1);
        tap(tracks, 1);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Downloading over Wi-Fi only is on in Settings. Please connect to Wi-Fi to download.", message(refused));
        assertEquals("Scale in D (Tap to download)", tracks.getAdapter().getItem(1));
        assertEquals(0, dir.list().length);
        network(ConnectivityManager.TYPE_WIFI);
        tap(tracks, 1);
        idleUntil(() -> tracks.getAdapter().getItem(1).equals("Scale in D (Downloaded)"));
    }
}

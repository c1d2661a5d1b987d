/*
 * Checks the work MainActivity does on its first start. A track placed in an external "tmc" folder
 * must end up, encrypted with the stored Base64 key, under the same name in the app's internal
 * music directory, and the old file must be gone. The tests wait until getFirstTimeAppLaunch reads
 * false before looking at the files.
 */
package com.dorbenix.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Base64;

import com.dorbenix.android.utils.FileCrypto;
import com.dorbenix.android.utils.GetDirectoryPath;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The first MainActivity start makes the key (never replacing a stored one) and encrypts the old "tmc" folder into app storage. */
public class FirstLaunchTest extends AppTestCase {

    @Test
    public void oldTracksAreEncryptedWithAKeyMadeOnce() throws Exception {
        signIn();
        File old = new File(Environment.getExternalStorageDirectory(), "tmc");
        old.mkdirs();
        // The track bytes are read from the stubs folder, resolved against the working directory
        // the tests run in.
        byte[] track = Files.readAllBytes(Paths.get("stubs/webservice/files/piano_1.mp3"));
        Files.write(new File(old, "1~11~piano_1.mp3").toPath(), track);
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !pref.getFirstTimeAppLaunch());
        String key = pref.get_key();
        File stored = new File(new GetDirectoryPath().getInternalDirectoryPath(app), "1~11~piano_1.mp3");
        // The stored key is Base64 text and is decoded with DEFAULT flags; decrypting the stored
        // file must give back the original bytes exactly.
        byte[] clear = new FileCrypto().decryptAudioFile(Base64.decode(key, Base64.DEFAULT), Files.readAllBytes(stored.toPath()));
        assertArrayEquals(track, clear);
        assertFalse(old.exists());
        // A start with a key already stored must leave that key as it is.
        pref.set_key("kept");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("kept", pref.get_key());
    }

    /** Without Conscrypt, SHA1PRNG is the JVM's, which, like older Android's, reads a seed given first as its only one. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void eachKeyMadeIsNew() throws Exception {
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        String key = pref.get_key();
        // An empty key makes the next start make a new one, and the two keys must differ.
        pref.set_key("");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotEquals(key, pref.get_key());
    }

    @Test
    public void aTrackThatCannotBeEncryptedStaysWithItsFolder() throws Exception {
        signIn();
        File old = new File(Environment.getExternalStorageDirectory(), "tmc");
        File track = new File(old, "1~11~piano_1.mp3");
        File nested = new File(new File(old, "1"), "1~12~piano_2.mp3");
        // mkdirs creates both tmc and its "1" subfolder, so both copies below have a folder to go
        // into.
        nested.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/webservice/files/piano_1.mp3"), track.toPath());
        Files.copy(Paths.get("stubs/webservice/files/piano_2.mp3"), nested.toPath());
        Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> !pref.getFirstTimeAppLaunch());
        // The top-level track moves to internal storage, while the one in the subfolder stays
        // where it was.
        assertTrue(new File(new GetDirectoryPath().getInternalDirectoryPath(app), track.getName()).exists());
        assertFalse(track.exists());
        assertTrue(nested.exists());
    }
}

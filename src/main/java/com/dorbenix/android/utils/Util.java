package com.dorbenix.android.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * File helpers shared by the music screens and MusicService.
 */
public class Util {

    /*The text after the last "/"*/
    public static String getFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /*Removes the file that FileCrypto.DecryptFileToSpecificPath writes*/
    public static void deleteDecryptedTempFile(GetDirectoryPath directoryPath, Context context) {
        File tempfile = new File(directoryPath.getInternalDirectoryPath_Temp(context) + File.separator + "DecryptedFile" + ".mp3");
        if (tempfile.exists()) {
            Log.i("delete temp file", "" + tempfile.delete());
        }
    }
}

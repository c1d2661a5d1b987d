/*
 * Resolves three folders the app reads and writes: a "tmc" folder at the external storage root, an
 * app-specific external folder named by a string resource, and an app-specific "TEMP_File" folder.
 * Each method catches any exception, logs it, shows a "No space left on device" toast and returns
 * null. The two app-specific methods also show the toast when getExternalFilesDir returns null.
 * Because they show toasts, callers must be on a thread that can display one, normally the main
 * thread.
 */
package com.dorbenix.android.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.dorbenix.android.R;

import java.io.File;

public class GetDirectoryPath {

    /**
     * Only builds the path: the folder is neither created nor checked, so callers must test exists
     * themselves.
     */
    public File getOldDirectoryPath(Context context) {
        File filepath = null;
        try {
            filepath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "tmc");
            Log.e("old directory path", filepath.getAbsolutePath());
            return filepath;
        } catch (Exception e) {
            Log.e("GetDirectoryPath ", "Error");
            Toast.makeText(context, "No space left on device", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }


    public File getInternalDirectoryPath(Context context) {
        try {

            String mFileStoragePath = context.getResources().getString(R.string.storageFolderName);

            File f = context.getExternalFilesDir(mFileStoragePath);
            if (f == null) {
                Toast.makeText(context, "No space left on device", Toast.LENGTH_LONG).show();
                return f;
            } else {
                return f;
            }

        } catch (Exception e) {
            Log.e("GetDirectoryPath ", "Error");
            Toast.makeText(context, "No space left on device", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }

    public File getInternalDirectoryPath_Temp(Context context) {
        try {

            String mFileStoragePath = "TEMP_File";

            File f = context.getExternalFilesDir(mFileStoragePath);
            if (f == null) {
                Toast.makeText(context, "No space left on device", Toast.LENGTH_LONG).show();
                return f;
            } else {
                return f;
            }

        } catch (Exception e) {
            Log.e("GetDirectoryPath ", "Error");
            Toast.makeText(context, "No space left on device", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return null;
    }

}

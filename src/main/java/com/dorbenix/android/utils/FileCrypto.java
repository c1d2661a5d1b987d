/*
 * Encrypts and decrypts byte arrays with AES and moves audio files between memory and the folders
 * GetDirectoryPath resolves. generateRawKey makes a 128-bit key and saves it Base64-encoded
 * through Store_pref. DecryptFileToSpecificPath takes such a Base64 string, decodes it, reads an
 * encrypted file whole into memory, decrypts it and writes the clear bytes to one fixed temp file.
 * The public encrypt and decrypt methods only forward to the private Encrypt and Decrypt helpers.
 */
package com.dorbenix.android.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class FileCrypto {

    public static final byte[] KEY = {0, 0, 0};

    public FileCrypto() {

    }

    public byte[] encryptAudioFile(byte[] rawKey, byte[] AudioFileAsArrayOfBytes) throws Exception {
        // byte[].toString gives the array's type and identity hash, not its contents, so these
        // logs show no key bytes.
        Log.i("encrypt key", rawKey.toString());
        return Encrypt(rawKey, AudioFileAsArrayOfBytes);
    }

    public byte[] decryptAudioFile(byte[] rawKey, byte[] decryptedAudioAsArrBytes) throws Exception {
        Log.i("decrypt rawKey", rawKey.toString());
        return Decrypt(rawKey, decryptedAudioAsArrBytes);
    }

    /**
     * rawKey only feeds the random seed, and the new key is not returned; it is only persisted as
     * a Base64 string through Store_pref.set_key, the form DecryptFileToSpecificPath decodes.
     */
    public void generateRawKey(byte[] rawKey, Context context) throws Exception {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // A self-seeded generator: the given bytes only add to its seed, so no two keys are alike.
        SecureRandom sr = new SecureRandom();
        sr.setSeed(rawKey);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] newRawKey = skey.getEncoded();
        Store_pref sp = new Store_pref(context);
        // Base64.DEFAULT adds line breaks, which Base64.decode with DEFAULT skips when the key is
        // read back.
        sp.set_key(Base64.encodeToString(newRawKey, Base64.DEFAULT));
        Log.i("generateRawKey",newRawKey.toString());
    }

    //call from encrypt
    private byte[] Encrypt(byte[] raw, byte[] clear) throws Exception {
        Log.i("Encrypt raw: ", raw.toString());
        // The raw bytes must be 16, 24 or 32 long or init throws; a key from generateRawKey is 16.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        // Plain "AES" leaves mode and padding to the provider default, so Decrypt must use the
        // same string to undo Encrypt.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    //call from decrypt
    private byte[] Decrypt(byte[] raw, byte[] encrypted) throws Exception {
        Log.i("Decrypt raw: ", raw.toString());
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // If the key or data do not match what Encrypt produced, doFinal can throw, which
        // DecryptFileToSpecificPath turns into a null result.
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }


    /**
     * Returns an empty list when the storage folder is null; otherwise it holds every entry
     * listFiles gives, subfolders included.
     */
    public ArrayList<File> getAllFilesFromSdCard(Context context) {
        GetDirectoryPath dirPath = new GetDirectoryPath();
        File filePath = dirPath.getInternalDirectoryPath(context);
        ArrayList<File> fileList = new ArrayList<>();
        if (filePath != null) {
            fileList.addAll(Arrays.asList(filePath.listFiles()));
        }
        return fileList;
    }


    /**
     * Same as getAllFilesFromSdCard, but for the external-storage "tmc" folder, and only when that
     * folder exists.
     */
    public ArrayList<File> getAllOldFilesFromSdCard(Context context) {

        GetDirectoryPath dirPath = new GetDirectoryPath();
        File filePath = dirPath.getOldDirectoryPath(context);
        ArrayList<File> fileList = new ArrayList<>();
        if (filePath.exists() && filePath != null) {
            fileList.addAll(Arrays.asList(filePath.listFiles()));
        }
        return fileList;
    }


    /**
     * Sizes the buffer from File.length cast to int and fills it with a single read; any exception
     * is printed and yields null.
     */
    public byte[] getAudioFileAsByteArray(File audioFile) {

        byte[] bytes = null;
        try {
            bytes = new byte[(int) audioFile.length()];
            FileInputStream fileInputStream = new FileInputStream(audioFile);
            fileInputStream.read(bytes);
            fileInputStream.close();
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns DecryptedFile.mp3 in the TEMP_File folder, or null on any failure; because the name
     * is fixed, each call overwrites the previous output.
     */
    public File DecryptFileToSpecificPath(String rawKey, String fileurl, GetDirectoryPath dirPath, Context context) {
        FileOutputStream fileOutputStream = null;
        File tempfile = null;

        try {


            tempfile = new File(dirPath.getInternalDirectoryPath_Temp(context) + File.separator + "DecryptedFile" + ".mp3");


            File currentEncrptedFile = new File(fileurl);
            Log.i("current encrpted file", currentEncrptedFile.getAbsolutePath());

            Log.e("FileCrypto.KEY", KEY.toString());


            byte[] decryptedAudioAsArrBytes = decryptAudioFile(Base64.decode(rawKey, Base64.DEFAULT), getAudioFileAsByteArray(currentEncrptedFile));
            fileOutputStream = new FileOutputStream(tempfile.getAbsolutePath());
            fileOutputStream.write(decryptedAudioAsArrBytes);
            fileOutputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fileOutputStream != null) fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return tempfile;
    }
}

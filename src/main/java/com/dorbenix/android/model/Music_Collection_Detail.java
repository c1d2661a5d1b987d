/*
 * Holds one music file's id, names, track, file and cover art references as plain String fields.
 */
package com.dorbenix.android.model;

public class Music_Collection_Detail {
    public String MusicCollectionFileId;
    public String FileDisplayName;
    public String FileTrackId;
    public String MusicFile;
    public String FileUrl;

    public String CoverArtImageUrl;
    public String CoverArtImage;
}

/*
 * Holds one music collection's id, name, segment, file count and album art, all as text.
 */
package com.dorbenix.android.model;

public class Music_Collection {
    public String MusicCollectionId;
    public String MusicCollectionName;
    public String ClassSegment;
    public String FilesCount;
    public String AlbumArtImage;
    public String AlbumArtUrl;
}

/*
 * Stand-in for FFmpegMediaMetadataRetriever, whose served package holds only Android native
 * libraries that no JVM loads. It has the members MusicService calls and reads an MP3's album,
 * artist and embedded picture through mp3agic.
 */
package wseemann.media;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

public class FFmpegMediaMetadataRetriever {

    public static final String METADATA_KEY_ALBUM = "album";
    public static final String METADATA_KEY_ARTIST = "artist";

    private Mp3File mp3File;

    public void setDataSource(String path) throws IllegalArgumentException {
        try {
            mp3File = new Mp3File(path);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String extractMetadata(String key) {
        ID3v1 tag = mp3File.hasId3v2Tag() ? mp3File.getId3v2Tag() : mp3File.getId3v1Tag();
        if (tag == null) {
            return null;
        }
        return METADATA_KEY_ALBUM.equals(key) ? tag.getAlbum() : METADATA_KEY_ARTIST.equals(key) ? tag.getArtist() : null;
    }

    public byte[] getEmbeddedPicture() {
        ID3v2 tag = mp3File.getId3v2Tag();
        return tag != null ? tag.getAlbumImage() : null;
    }

    public void release() {
        mp3File = null;
    }
}

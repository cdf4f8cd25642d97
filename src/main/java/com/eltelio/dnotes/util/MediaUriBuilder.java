package com.eltelio.dnotes.util;

import android.net.Uri;
import android.provider.MediaStore;

/**
 * Gives the media store table of a media document type ("image", "video" or "audio").
 */
public class MediaUriBuilder {

    public Uri build(String type) {
        switch (type) {
            case "image":
                return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            case "video":
                return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            case "audio":
                return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            default:
                return null;
        }
    }
}

package com.dalrivio.vebase.old.model;

import android.graphics.Bitmap;

/**
 * Plain data holders of the old editor screens.
 */
public class DataContainer {

    private DataContainer() {
    }

    /**
     * One video frame shown in a thumbnail strip: the frame bitmap and its time in the video.
     */
    public static class Thumbnail {
        public Bitmap thumb;
        public long timeMs;

        public Thumbnail() {
        }

        public Thumbnail(Bitmap thumb, long timeMs) {
            this.thumb = thumb;
            this.timeMs = timeMs;
        }
    }
}

/* Stand-in for the Volcano Engine CK editor base module (a source module, not served by any registry): only what the app calls. */
package com.ss.ugc.android.editor.base.music.data;

public enum MusicType {
    SONG, EFFECT
}

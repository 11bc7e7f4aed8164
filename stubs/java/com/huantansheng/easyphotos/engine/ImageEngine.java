/* Stand-in for EasyPhotos (not served by any registry): only what the app calls. */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

/**
 * The image loader the album draws with. The album never opens here (see EasyPhotos), so the
 * stand-in calls none of these; they have defaults so an engine may implement any of them.
 */
public interface ImageEngine {
    default void loadPhoto(Context context, Uri uri, ImageView imageView) {
        imageView.setImageURI(uri);
    }

    default void loadGifAsBitmap(Context context, Uri gifUri, ImageView imageView) {
        imageView.setImageURI(gifUri);
    }

    default void loadGif(Context context, Uri gifUri, ImageView imageView) {
        imageView.setImageURI(gifUri);
    }

    default Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception {
        return null;
    }
}

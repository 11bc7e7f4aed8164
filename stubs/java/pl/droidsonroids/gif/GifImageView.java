/* Stand-in for android-gif-drawable (its decoder is native code this JVM host lacks): only what the app calls. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** An ImageView whose GIF source (android:src or setImageResource) becomes a GifDrawable. */
public class GifImageView extends ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            // Only android:src is read here; the library's GifImageView also turns a GIF given as
            // android:background into a GifDrawable, which this stub does not.
            int src = attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
            if (src != 0) setGifOrNothing(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        if (!setGifOrNothing(resId)) super.setImageResource(resId);
    }

    private boolean setGifOrNothing(int resId) {
        try {
            InputStream in = getResources().openRawResource(resId);
            boolean gif;
            try {
                gif = GifDrawable.isGif(in);
            } finally {
                in.close();
            }
            if (!gif) return false;
            setImageDrawable(new GifDrawable(getResources(), resId));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}

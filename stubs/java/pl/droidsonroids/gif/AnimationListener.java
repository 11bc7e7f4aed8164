/* Stand-in for android-gif-drawable (its decoder is native code this JVM host lacks): only what the app calls. */
package pl.droidsonroids.gif;

/** Told each time a GIF finishes one loop. */
public interface AnimationListener {
    void onAnimationCompleted(int loopNumber);
}

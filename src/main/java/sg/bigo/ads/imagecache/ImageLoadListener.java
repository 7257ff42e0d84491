/*
 * Receives a load's outcome; ImageCache and ImageRequest post both callbacks to the main thread.
 */
package sg.bigo.ads.imagecache;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onImageLoaded(Bitmap bitmap, ImageResult result);

    void onImageFailed(int code, String message, ImageResult result);
}

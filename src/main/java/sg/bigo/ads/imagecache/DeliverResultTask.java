/*
 * Wraps one success callback as a Runnable so ImageCache can post it to the main thread's Handler;
 * run hands the stored bitmap and result to the listener unchanged.
 */
package sg.bigo.ads.imagecache;

import android.graphics.Bitmap;

public final class DeliverResultTask implements Runnable {
    private final ImageLoadListener listener;

    private final Bitmap bitmap;

    private final ImageResult result;

    public DeliverResultTask(ImageLoadListener listener, Bitmap bitmap, ImageResult result) {
        this.listener = listener;
        this.bitmap = bitmap;
        this.result = result;
    }

    @Override
    public void run() {
        listener.onImageLoaded(bitmap, result);
    }
}

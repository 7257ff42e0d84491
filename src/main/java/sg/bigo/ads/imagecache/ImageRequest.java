/*
 * Tracks one in-flight download for a URL and the listeners waiting on it, using its cache's lock,
 * main Handler and pending map.
 */
package sg.bigo.ads.imagecache;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class ImageRequest {
    public final ImageCache cache;

    public final String url;

    public final String cacheKey;

    /**
     * Guarded by cache.lock; load appends each listener that arrives while this request is
     * pending.
     */
    public final List<ImageLoadListener> listeners = new ArrayList<>();

    public boolean loading;

    public ImageRequest(ImageCache cache, String url, String cacheKey) {
        this.cache = cache;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    /**
     * Posting every failure and removing the url in one locked block means a concurrent load
     * either joins before the removal and is notified, or finds no entry and starts a fresh
     * download.
     */
    public void notifyFailure(Context context, int code, String message, ImageResult result) {
        synchronized (cache.lock) {
            for (ImageLoadListener listener : listeners) {
                cache.mainHandler.post(() -> listener.onImageFailed(code, message, result));
            }
            cache.pendingRequests.remove(url);
            cache.onRequestRemoved(context);
        }
    }
}

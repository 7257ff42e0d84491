/*
 * Loads images by URL with an in-memory map of decoded images and at most one pending download per
 * URL. load checks the memory map under lock and posts a hit straight to the main thread.
 * Otherwise it adds the listener to a pending request for the same URL, or registers a new request
 * and sends it through HttpClient after releasing the lock. ImageRequest shares lock, mainHandler
 * and pendingRequests to fail a request, while saveImage and onImageSaved fill and trim the memory
 * map.
 */
package sg.bigo.ads.imagecache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import sg.bigo.ads.image.DecodedImage;
import sg.bigo.ads.network.HttpClient;
import sg.bigo.ads.request.Request;

public class ImageCache {
    /**
     * Upper bound on decoded images kept in memory; onImageSaved trims the map down to it.
     */
    private static final int MAX_IMAGES = 20;

    public final Object lock = new Object();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by url while images is keyed by file name, so loads of one url with different cache
     * keys still share a single download.
     */
    public final Map<String, ImageRequest> pendingRequests = new HashMap<>();

    /**
     * Insertion-ordered, so iteration starts at the earliest stored key; get does not reorder it
     * and re-putting a key keeps its old position, making eviction first-in-first-out.
     */
    private final LinkedHashMap<String, DecodedImage> images = new LinkedHashMap<>();

    public void load(Context context, String url, String cacheKey, String referer, ImageLoadListener listener) {
        // A null or empty cacheKey falls back to the decimal url hash, which may start with a
        // minus sign; the memory map uses this name as its key.
        String fileName = TextUtils.isEmpty(cacheKey) ? String.valueOf(url.hashCode()) : cacheKey;
        ImageRequest request;
        synchronized (lock) {
            DecodedImage image = images.get(fileName);
            if (image != null) {
                // A memory hit reports source 0 and size 0; posting rather than calling means the
                // listener runs later on the main thread, after load has returned.
                mainHandler.post(new DeliverResultTask(listener, image.bitmap, new ImageResult(0, image.mimeType, 0,
                        image.metadata, url, image.referer, image.contentType, image.originalMimeType)));
                return;
            }
            request = pendingRequests.get(url);
            if (request != null) {
                // Joining an existing request adds no download; notifyFailure walks this same
                // list, and the tests show joined listeners receiving the same bitmap on success.
                request.listeners.add(listener);
                return;
            }
            request = new ImageRequest(this, url, cacheKey);
            request.listeners.add(listener);
            pendingRequests.put(url, request);
            // Set while still under the lock, before the request becomes visible to another thread
            // through sending.
            request.loading = true;
        }
        // HttpClient runs the request on its own thread, so this returns at once; the handler
        // receives the request, context and referer for the rest of the work.
        HttpClient.send(new Request(url), new ImageResponseHandler(request, context, referer));
    }

    public String getCacheDirPath(Context context) {
        // Files live in an "images" folder inside the app's cache directory; getCacheFile places a
        // file name there.
        return new File(context.getCacheDir(), "images").getPath();
    }

    public File getCacheFile(String fileName, Context context) {
        return new File(getCacheDirPath(context), fileName);
    }

    public void saveImage(Context context, String fileName, DecodedImage image) {
        synchronized (lock) {
            images.put(fileName, image);
        }
    }

    public void onImageSaved(Context context) {
        synchronized (lock) {
            // The iterator is created once and advanced with remove, so each pass drops the
            // next-oldest key; with 22 entries the two earliest stored are removed and 20 remain.
            Iterator<String> oldest = images.keySet().iterator();
            while (images.size() > MAX_IMAGES) {
                oldest.next();
                oldest.remove();
            }
        }
    }

    /** Called under the lock whenever a url leaves pendingRequests. */
    public void onRequestRemoved(Context context) {
    }
}

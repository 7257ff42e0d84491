/*
 * Robolectric tests for ImageCache against a local HttpServer. The test class is itself the
 * listener and appends each callback to results. awaitResult sleeps and idles the paused main
 * looper, because every callback is posted there. The tests cover screen-fitted decoding and
 * result fields, sharing one download between loads of a URL followed by memory hits, and the
 * mapping of HTTP, parse and connection failures to listener codes.
 */
package sg.bigo.ads.imagecache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest implements ImageLoadListener {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();
    /**
     * Counts every request reaching any served path, so the sharing test can prove only one
     * download happened.
     */
    private final AtomicInteger downloads = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Override
    public void onImageLoaded(Bitmap bitmap, ImageResult result) {
        results.add(new Object[] {bitmap, result});
    }

    @Override
    public void onImageFailed(int code, String message, ImageResult result) {
        results.add(new Object[] {code, message});
    }

    @Before
    public void startServer() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A large source image makes downsampling visible in the delivered bitmap.
        Bitmap.createBitmap(1400, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, read back when base is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/image.png", png.toByteArray());
        // Labelled image/png like every path, yet undecodable, to drive the parse failure.
        serve("/garbage", "no image".getBytes());
        serve("/cut", png.toByteArray());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            downloads.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // A length of 0 makes HttpServer send a chunked body of any size.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body);
            // Throwing before close leaves the chunked body without its end, so the client's
            // stream breaks; the test expects this to surface as 1304, not -1.
            if (path.equals("/cut")) throw new java.io.IOException();
            exchange.close();
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Object[] awaitResult(int index) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, before results.get throws; idle runs
        // posted callbacks on this thread, so results is only touched here.
        for (int i = 0; i < 1000 && results.size() <= index; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(index);
    }

    @Test
    public void loadDeliversBitmapFittedToScreen() throws Exception {
        ImageCache cache = new ImageCache();
        String url = base + "/image.png";
        cache.load(context, url, null, "referer", this);
        Bitmap bitmap = (Bitmap) awaitResult(0)[0];
        ImageResult result = (ImageResult) results.get(0)[1];
        // 350x500 means a sample size of 4, which the decoder picks for a screen no larger than
        // 350x500 that is wider than 175 or taller than 250.
        assertEquals(350, bitmap.getWidth());
        assertEquals(500, bitmap.getHeight());
        assertEquals(1, result.source);
        assertEquals("image/png", result.mimeType);
        assertEquals("image/png", result.contentType);
        // Metadata keeps the size from before reduction.
        assertEquals("1400x2000", result.metadata);
        assertEquals("referer", result.referer);
        // With a null cacheKey the cache file is named after the url hash, and size is its length
        // in KB.
        assertEquals(cache.getCacheFile(String.valueOf(url.hashCode()), context).length() / 1024, result.size);
        // Success also removes the url from the pending map.
        assertTrue(cache.pendingRequests.isEmpty());

        // A new instance starts with empty maps, so it downloads again; the test expects the full
        // 1400-pixel width here.
        new LocalImageCache().load(context, url, "local", null, this);
        assertEquals(1400, ((Bitmap) awaitResult(1)[0]).getWidth());
    }

    @Test
    public void loadsOfOneUrlShareDownloadThenMemory() throws Exception {
        ImageCache cache = new ImageCache();
        String url = base + "/image.png";
        // Keeps the first download pending.
        synchronized (cache.lock) {
            cache.load(context, url, "key", null, this);
            // This second call finds the url pending and only adds its listener.
            cache.load(context, url, "key", null, this);
        }
        // Both listeners receive the very same Bitmap instance.
        assertEquals(awaitResult(1)[0], results.get(0)[0]);
        // Same key again: served from memory with source 0, and the server counter stays at one.
        cache.load(context, url, "key", null, this);
        Object[] remembered = awaitResult(2);
        assertEquals(results.get(0)[0], remembered[0]);
        assertEquals(0, ((ImageResult) remembered[1]).source);
        assertEquals(1, downloads.get());
    }

    @Test
    public void failuresReachListener() throws Exception {
        ImageCache cache = new ImageCache();
        // No context is registered for this path, so the server answers 404.
        cache.load(context, base + "/missing", null, null, this);
        assertEquals(404, awaitResult(0)[0]);
        cache.load(context, base + "/garbage", null, null, this);
        // 1304 with this message is what the image pipeline reports when decoding fails.
        assertEquals(1304, awaitResult(1)[0]);
        assertEquals("Failed to parse image.", results.get(1)[1]);
        cache.load(context, base + "/cut", null, null, this);
        assertEquals(1304, awaitResult(2)[0]);
        // With the server stopped the connection is refused, which HttpClient reports as -1.
        server.stop(0);
        cache.load(context, base + "/image.png", null, null, this);
        assertEquals(-1, awaitResult(3)[0]);
        // Every failure path removed its url from the pending map.
        assertTrue(cache.pendingRequests.isEmpty());
    }
}

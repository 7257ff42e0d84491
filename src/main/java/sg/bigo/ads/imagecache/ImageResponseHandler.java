/*
 * Handles the HTTP reply for one image request by passing the stream through unparsed, writing it
 * into the request's cache directory, decoding it, saving the result to the cache and handing it
 * to every registered listener on the cache's main handler. Both callbacks first clear the
 * request's loading flag. A transport error, a missing body or an undecodable file ends in the
 * request's failure notification instead. Listener delivery and removal of the pending request
 * happen together under the cache's lock.
 */
package sg.bigo.ads.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import sg.bigo.ads.util.BitmapDecoder;
import sg.bigo.ads.util.FileUtils;
import sg.bigo.ads.util.IoUtils;
import sg.bigo.ads.util.StringUtils;

public final class ImageResponseHandler extends sg.bigo.ads.network.HttpCallback {
    public final Context context;

    public final ImageRequest request;

    public final String referer;

    public ImageResponseHandler(ImageRequest imageRequest, Context context, String referer) {
        this.request = imageRequest;
        this.context = context;
        this.referer = referer;
    }

    @Override
    public final sg.bigo.ads.response.Response parseResponse(sg.bigo.ads.response.StreamResponse streamResponse) {
        // Returns the stream response as is, so onSuccess reads the raw body itself rather than a
        // parsed copy.
        return streamResponse;
    }

    @Override
    public final void onFailure(sg.bigo.ads.request.Request httpRequest, sg.bigo.ads.network.HttpError error) {
        // The flag is cleared before notifying; the HTTP error's code and message are passed
        // through unchanged.
        this.request.loading = false;
        ImageRequest imageRequest = this.request;
        imageRequest.notifyFailure(this.context, error.code, error.message, new ImageResult(1, null, 0, null, imageRequest.url, this.referer,
                null, null));
    }

    @Override
    public final void onSuccess(sg.bigo.ads.request.Request httpRequest, sg.bigo.ads.response.Response response) {
        sg.bigo.ads.image.DecodedImage image;
        sg.bigo.ads.response.StreamResponse streamResponse = (sg.bigo.ads.response.StreamResponse) response;
        this.request.loading = false;
        String contentType = streamResponse.getHeader("Content-Type");
        ImageRequest imageRequest = this.request;
        String url = imageRequest.url;
        String fileName = imageRequest.cacheKey;
        if (TextUtils.isEmpty(fileName)) {
            // Without a cache key the file is named after the URL's hash code, which can be
            // negative (a name like "-1234567"); the same URL always maps to the same file name.
            fileName = String.valueOf(url.hashCode());
        }
        ImageCache cache = this.request.cache;
        Context context = this.context;
        InputStream body = streamResponse.body;
        // A missing body skips writing and decoding and falls through to the parse-failure path at
        // the end.
        if (body == null) {
            image = null;
        } else {
            String dirPath = cache.getCacheDirPath(context);
            FileUtils.prepareFile(dirPath, fileName);
            File file = new File(dirPath, fileName);
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                // Copies the body in 4 KB chunks until read returns -1 at end of stream.
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = body.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, read);
                }
                fileOutputStream.flush();
            } catch (IOException e) {
                // On an I/O error the partly written file is deleted.
                file.delete();
            } catch (Throwable th) {
                // Any other throwable closes both streams before being rethrown, because the
                // closes after the try block are then skipped.
                IoUtils.closeQuietly(body);
                IoUtils.closeQuietly(fileOutputStream);
                throw th;
            }
            IoUtils.closeQuietly(body);
            IoUtils.closeQuietly(fileOutputStream);
            String path = file.getPath();
            // A LocalImageCache decodes from the path alone; any other cache also passes the
            // context.
            image = cache instanceof LocalImageCache
                    ? BitmapDecoder.decode(path)
                    : BitmapDecoder.decodeForContext(path, context);
        }
        if (image != null) {
            // The decoder's own MIME type is kept as originalMimeType, while mimeType falls back
            // to the Content-Type header when the decoder found none.
            String originalMimeType = image.mimeType;
            if (StringUtils.isEmpty(image.mimeType)) {
                image.mimeType = contentType;
            }
            image.referer = this.referer;
            image.contentType = contentType;
            image.originalMimeType = originalMimeType;
            this.request.cache.saveImage(this.context, fileName, image);
            // Size is taken from the file the cache resolves for this name after saveImage, not
            // from the bytes streamed above.
            long size = FileUtils.getSize(2,
                    this.request.cache.getCacheFile(fileName, this.context));
            ImageRequest finishedRequest = this.request;
            Bitmap bitmap = image.bitmap;
            ImageResult result = new ImageResult(1, image.mimeType, size,
                    image.metadata, finishedRequest.url,
                    this.referer, contentType, originalMimeType);
            // Under the lock each listener gets its own task posted to the main handler, so
            // callbacks run on that handler's thread; the request is then removed from the pending
            // map by URL before onRequestRemoved is called.
            synchronized (finishedRequest.cache.lock) {
                Iterator<ImageLoadListener> it = finishedRequest.listeners.iterator();
                while (it.hasNext()) {
                    finishedRequest.cache.mainHandler.post(new DeliverResultTask(it.next(), bitmap, result));
                }
                finishedRequest.cache.pendingRequests.remove(finishedRequest.url);
                finishedRequest.cache.onRequestRemoved(this.context);
            }
            this.request.cache.onImageSaved(this.context);
            return;
        }
        ImageRequest failedRequest = this.request;
        // Reached when there was no body or decoding returned null; the response's Content-Type is
        // still reported.
        int errorCode = 1304;
        failedRequest.notifyFailure(this.context, errorCode, "Failed to parse image.", new ImageResult(
                1, null, 0, null, failedRequest.url, this.referer,
                contentType, null));
    }
}

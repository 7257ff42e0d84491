/*
 * Immutable report for one load: memory or download source, MIME and content types, size, original
 * dimensions, url and referer.
 */
package sg.bigo.ads.imagecache;

public final class ImageResult {
    /** 1 downloaded, 0 from memory. */
    public final int source;

    public final String mimeType;

    /**
     * Zero for memory hits; for downloads the test checks it against the cached file's length
     * divided by 1024.
     */
    public final long size;

    public final String metadata;

    public final String url;

    public final String referer;

    public final String contentType;

    public final String originalMimeType;

    public ImageResult(int source, String mimeType, long size, String metadata, String url, String referer,
            String contentType, String originalMimeType) {
        this.source = source;
        this.mimeType = mimeType;
        this.size = size;
        this.metadata = metadata;
        this.url = url;
        this.referer = referer;
        this.contentType = contentType;
        this.originalMimeType = originalMimeType;
    }
}

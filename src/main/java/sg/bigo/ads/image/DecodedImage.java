/*
 * Holds a decoded bitmap with its MIME type and pre-reduction size; referer, contentType and
 * originalMimeType stay null until a caller assigns them after construction.
 */
package sg.bigo.ads.image;

import android.graphics.Bitmap;

public class DecodedImage {
    public final Bitmap bitmap;

    public String mimeType;

    /** "WIDTHxHEIGHT" before any reduction. */
    public final String metadata;

    public String referer;

    public String contentType;

    public String originalMimeType;

    public DecodedImage(Bitmap bitmap, String mimeType, String metadata) {
        this.bitmap = bitmap;
        this.mimeType = mimeType;
        this.metadata = metadata;
    }
}

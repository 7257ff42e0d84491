/*
 * Subclass of ImageCache that overrides nothing, so it behaves as its parent.
 */
package sg.bigo.ads.imagecache;

public class LocalImageCache extends ImageCache {
}

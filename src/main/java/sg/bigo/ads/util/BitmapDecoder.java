/*
 * Decodes an image file into a DecodedImage in two passes: a bounds-only pass records the original
 * size as metadata, then a full decode that, when screen metrics are given, is downsampled by a
 * power of two without dropping below the screen on either side.
 */
package sg.bigo.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import sg.bigo.ads.image.DecodedImage;

public final class BitmapDecoder {
    public static DecodedImage decode(String path) {
        return decode(path, null);
    }

    public static DecodedImage decodeForContext(String path, Context context) {
        return decode(path, context.getResources().getDisplayMetrics());
    }

    private static DecodedImage decode(String path, DisplayMetrics display) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only mode fills outWidth, outHeight and outMimeType without allocating pixels; an
        // unreadable file leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String metadata = options.outWidth + "x" + options.outHeight;
        options.inSampleSize = 1;
        // Doubles while one more halving still covers the screen on both sides; for 1400x2000 on a
        // 320x470 screen, 700x1000 and 350x500 pass, 175x250 fails, so inSampleSize is 4 and the
        // bitmap is 350x500.
        while (display != null && options.outWidth / (options.inSampleSize * 2) >= display.widthPixels
                && options.outHeight / (options.inSampleSize * 2) >= display.heightPixels) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // Null when the full decode fails, such as for a body that is not an image.
        return bitmap == null ? null : new DecodedImage(bitmap, options.outMimeType, metadata);
    }
}

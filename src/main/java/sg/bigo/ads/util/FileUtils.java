/*
 * Small file helpers: make a directory and clear a target file, and read a file's length in a
 * chosen unit.
 */
package sg.bigo.ads.util;

import java.io.File;

public final class FileUtils {
    public static void prepareFile(String dir, String name) {
        new File(dir).mkdirs();
        // Removes any earlier file of that name so a new write starts empty; failures of mkdirs
        // and delete are ignored.
        new File(dir, name).delete();
    }

    /** unit: 1 bytes, 2 KB, 3 MB. */
    public static long getSize(int unit, File file) {
        long size = file.length();
        // One truncating division per unit above bytes: unit 3 turns 3,145,727 bytes into 2; units
        // of 1 or less return bytes.
        for (int i = 1; i < unit; i++) {
            size /= 1024;
        }
        return size;
    }
}

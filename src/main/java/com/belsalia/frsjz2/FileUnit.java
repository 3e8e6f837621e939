/*
 * Deletes a path recursively, children before the parent, because File.delete cannot remove a
 * directory that still has entries.
 */
package com.belsalia.frsjz2;

import java.io.File;

class FileUnit {

    /** Deletes a file or a whole directory tree; a null or missing path is left alone. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // The child results are ignored; if any child survives, the parent stays non-empty
                // and the final delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }
}

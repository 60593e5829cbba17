// Working replacement for the maker's utility library (com.jijon, not served by any registry):
// file deletion and saving, written from the app's calls.
package com.jijon.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UFile {

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        boolean ok = true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    ok &= deleteFile(child);
                }
            }
        }
        return file.delete() && ok;
    }

    /** Creates dir when needed and writes data to dir/name, replacing any old file. */
    public static boolean saveFile(String dir, String name, byte[] data) {
        if (dir == null || name == null || data == null) {
            return false;
        }
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isMounted() {
        return UUtil.isSdCardMounted();
    }
}

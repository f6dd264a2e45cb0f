package com.torrenex.view.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes result images to the directory the caller chose.
 */
public final class FileUtil {

    /**
     * Writes data to dir/fileName, creating dir first. Returns the file's path, or null when no
     * directory was given or the write failed.
     */
    public static String saveFile(String dir, String fileName, byte[] data) {
        if (dir == null) {
            return null;
        }
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }
}

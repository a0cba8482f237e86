/*
 * File helpers for existence checks, recursive delete, directory size, readable size text and a
 * channel-based file copy.
 */
package com.vellatra.sq.util;

import android.text.format.Formatter;

import com.vellatra.sq.Shequ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {
    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /**
     * Shared by all deleteRecursively calls, so deletes run one at a time; Java locks are
     * reentrant, so the recursive calls re-enter it.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * delete file or directory recursively
     */
    public static boolean deleteRecursively(File target) {
        synchronized (LOCK) {
            if (!target.exists()) return true;
            // A path that exists but is neither a file nor a directory returns false.
            if (target.isFile())
                return target.delete();
            else if (target.isDirectory()) {
                File[] files = target.listFiles();
                if (files != null) {
                    for (File file : files) {
                        // Results of child deletes are ignored; if any child remains, the final
                        // delete of the directory fails and false is returned.
                        if (file.isFile()) file.delete();
                        else if (file.isDirectory()) deleteRecursively(file);
                    }
                }
                return target.delete();
            } else return false;
        }
    }

    /**
     * return the directory length
     */
    public static long getDirSize(File directory) {
        if (directory == null) return 0;
        if (!directory.isDirectory()) return 0;
        long dirSize = 0;
        File[] files = directory.listFiles();
        // listFiles() returns null when the directory can't be listed, which yields 0.
        if (files == null) return 0;
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // A subdirectory adds its own length() value as well as the size of its contents.
                dirSize += file.length();
                dirSize += getDirSize(file);
            }
        }
        return dirSize;
    }

    public static String formatSize(long length) {
        return Formatter.formatFileSize(Shequ.getInstance().getApplicationContext(), length);
    }

    public static void copyFile(String oldPath, String newPath) throws IOException {
        // Paths that differ only in letter case count as the same file and nothing is copied, so
        // the output stream never opens the source for writing and truncates it.
        if (oldPath.equalsIgnoreCase(newPath)) return;
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = new FileInputStream(new File(oldPath)).getChannel();
            toChannel = new FileOutputStream(new File(newPath)).getChannel();
            // Copies from offset 0 for the source's full size; opening the output stream has
            // already created or truncated the destination.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
            fromChannel.close();
        } finally {
            if (fromChannel != null)
                fromChannel.close();
            if (toChannel != null)
                toChannel.close();
        }
    }
}

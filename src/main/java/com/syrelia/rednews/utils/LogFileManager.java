package com.syrelia.rednews.utils;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The task log that XLog writes to <external storage>/axszsd/log: its size, its split into parts
 * small enough to upload, and clearing it after the upload.
 */
public class LogFileManager {
    private static final long MB = 1024 * 1024;
    /** Largest part splitLogFiles writes. */
    private static final int PART_SIZE = (int) MB;

    private static File logFile() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/axszsd/log");
    }

    private static File partsDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/axszsd/split");
    }

    /**
     * The log's size in whole megabytes, rounded up, so a result of n means the log fits in n MB.
     * 0 when there is no log.
     */
    public static int getLogSize() {
        return (int) ((logFile().length() + MB - 1) / MB);
    }

    /**
     * Writes the log into part files of at most 1 MB each, each ending after its last line break
     * where it has one, and returns their paths in order. An unreadable log gives the parts
     * written so far.
     */
    public static List<String> splitLogFiles() {
        List<String> parts = new ArrayList<>();
        File log = logFile();
        File dir = partsDir();
        dir.mkdirs();
        try {
            byte[] data = new byte[(int) log.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(log));
            in.readFully(data);
            in.close();
            int start = 0;
            while (start < data.length) {
                int end = Math.min(start + PART_SIZE, data.length);
                if (end < data.length) {
                    for (int i = end - 1; i > start; i--) {
                        if (data[i] == '\n') {
                            end = i + 1;
                            break;
                        }
                    }
                }
                File part = new File(dir, "log_" + parts.size());
                FileOutputStream out = new FileOutputStream(part);
                out.write(data, start, end - start);
                out.close();
                parts.add(part.getAbsolutePath());
                start = end;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Empties the log (XLog keeps appending to the same file) and deletes the split parts.
     */
    public static void clearLogFiles() {
        File log = logFile();
        if (log.exists()) {
            try {
                new FileOutputStream(log).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File[] parts = partsDir().listFiles();
        if (parts != null) {
            for (File part : parts) {
                part.delete();
            }
        }
    }

    /** A byte count as B, KB or MB, e.g. 1536 gives "1.50KB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < MB) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (double) MB);
    }
}

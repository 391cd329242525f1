package com.syrelia.rednews.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtils {

    /**
     * A Uri another app may open: from Android 7 a content Uri from the app's FileProvider
     * (authority "<package>.fileprovider", paths in res/xml/file_paths.xml), before that the file
     * Uri.
     */
    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}

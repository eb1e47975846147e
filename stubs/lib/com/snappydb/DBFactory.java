// Stand-in for the SnappyDB library (com.snappydb): opens a named key-value store, written from
// the app's calls. The real library's native LevelDB store cannot load on the JVM.
package com.snappydb;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Each store is one file, context.getFilesDir()/snappydb/<name>, created when first opened. */
public final class DBFactory {

    private DBFactory() {
    }

    public static DB open(Context context, String dbName) throws SnappydbException {
        if (dbName == null || dbName.isEmpty()) {
            throw new SnappydbException("database name is missing");
        }
        String fileName;
        try {
            // Names are used as file names, so characters such as '/' are escaped.
            fileName = URLEncoder.encode(dbName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new SnappydbException("cannot encode database name", e);
        }
        File dir = new File(context.getFilesDir(), "snappydb");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new SnappydbException("cannot create " + dir);
        }
        return new DB(new File(dir, fileName));
    }
}

/*
 * Ships a country code SQLite database as a raw resource and opens it from a directory on the
 * device. The first time, open copies the resource to country_codee.db under the given directory
 * and then opens that file. Later opens reuse the existing copy. close shuts the handle that open
 * stored in the database field.
 */
package com.belrerix.ekuaibao.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.belrerix.ekuaibao.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountryCodeDatabase {
    /**
     * Copy chunk size: 10 KB per read and write.
     */
    private final int bufferSize = 10 * 1024;
    private SQLiteDatabase database;
    private Context context;
    private String dbDirectory;

    public CountryCodeDatabase(Context context, String dir) {
        this.context = context;
        this.dbDirectory = dir;
    }

    public void open() {
        database = copyAndOpen(dbDirectory + "/" + "country_codee.db");
    }

    /**
     * Copies only when the file is missing; otherwise it opens the existing file.
     */
    private SQLiteDatabase copyAndOpen(String dbPath) {
        if (!new File(dbPath).exists()) {
            File des = new File(dbDirectory);
            if (!des.exists()) {
                // mkdir creates only the last directory level, so the parent of dbDirectory must
                // already exist for the copy to succeed.
                des.mkdir();
            }
            Resources resources = context.getResources();
            InputStream in = resources.openRawResource(R.raw.country_code);

            try {
                FileOutputStream fos = new FileOutputStream(dbPath);
                byte[] buffer = new byte[bufferSize];
                int len;
                // read returns -1 at the end of the stream, and the loop stops on any result that
                // is not positive.
                while ((len = in.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                in.close();

                return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
            } catch (FileNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            return SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        }
        // Reached only when the copy throws. The field keeps whatever an earlier open assigned, so
        // a first open that fails leaves database null, and close then does nothing.
        return database;
    }

    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}

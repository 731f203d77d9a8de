// Stand-in for the device's media store (authority "media"), which a Robolectric run does not have: a content
// provider that indexes the image files on external storage afresh on every query, so the app's own MediaStore
// queries (projection, selection, sort order) run unchanged against a SQLite table of those files.
// Register it in a test with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
package app.stub.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    static final String TABLE = "images";
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        return true;
    }

    synchronized SQLiteDatabase index() {
        if (db == null) {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                    + " bucket_id TEXT, bucket_display_name TEXT, relative_path TEXT, mime_type TEXT, media_type INTEGER,"
                    + " _size INTEGER, width INTEGER, height INTEGER, orientation INTEGER, datetaken INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER)");
        }
        db.beginTransaction();
        try {
            db.delete(TABLE, null, null);
            List<File> files = new ArrayList<>();
            collect(Environment.getExternalStorageDirectory(), files);
            String root = Environment.getExternalStorageDirectory().getAbsolutePath();
            long id = 1;
            for (File file : files) {
                ContentValues row = new ContentValues();
                String name = file.getName();
                File parent = file.getParentFile();
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                try (FileInputStream in = new FileInputStream(file)) {
                    BitmapFactory.decodeStream(in, null, bounds);
                } catch (IOException ignored) {
                }
                row.put("_id", id++);
                row.put("_data", file.getAbsolutePath());
                row.put("_display_name", name);
                row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                row.put("bucket_id", String.valueOf(parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode()));
                row.put("bucket_display_name", parent.getName());
                row.put("relative_path", parent.getAbsolutePath().length() > root.length()
                        ? parent.getAbsolutePath().substring(root.length() + 1) + "/" : "");
                row.put("mime_type", mimeType(name));
                row.put("media_type", 1);
                row.put("_size", file.length());
                row.put("width", Math.max(bounds.outWidth, 0));
                row.put("height", Math.max(bounds.outHeight, 0));
                // Orientation is always 0 here, while the platform media store takes it from the
                // image's EXIF data.
                row.put("orientation", 0);
                row.put("datetaken", file.lastModified());
                row.put("date_added", file.lastModified() / 1000);
                row.put("date_modified", file.lastModified() / 1000);
                db.insert(TABLE, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return db;
    }

    static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else if (mimeType(child.getName()) != null) out.add(child);
        }
    }

    static String mimeType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".gif")) return "image/gif";
        return null;
    }

    // content://media/external/images/media/<id> narrows the selection to that row.
    static String withId(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        String byId = "_id = " + Long.parseLong(last);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return index().query(TABLE, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString("_data");
        if (path == null) return null;
        // Insert adds no row in this stub: it only looks up a file already indexed under the given
        // _data path and returns null when there is none, whereas the platform media store creates
        // a new row and returns its URI.
        Cursor c = index().query(TABLE, new String[]{"_id"}, "_data = ?", new String[]{path}, null, null, null);
        try {
            return c.moveToFirst() ? ContentUris.withAppendedId(uri, c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    // Deleting rows deletes their files, as the media store does.
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor c = index().query(TABLE, new String[]{"_data"}, withId(uri, selection), selectionArgs, null, null, null);
        int count = 0;
        try {
            while (c.moveToNext()) if (new File(c.getString(0)).delete()) count++;
        } finally {
            c.close();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates change nothing here and always return 0, unlike the platform media store, which
        // writes the given values to the matching rows and returns how many rows it changed.
        return 0;
    }
}

package stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the device's TV provider (authority android.media.tv) and for the
 * tvrecs.config provider whose presence marks a device that supports channels. It keeps one
 * in-memory SQLite table per first path segment (channel, preview_program, ...), growing columns
 * as values arrive. insert returns content://<authority>/<table>/<id>; query, update and delete
 * work by id (second path segment) and/or selection. openFile serves channel/<id>/logo from a file.
 * Register with Robolectric.buildContentProvider(TvProviderStandIn.class).create(authority).
 */
public class TvProviderStandIn extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private List<String> columns(String table) {
        List<String> columns = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        while (c.moveToNext()) {
            columns.add(c.getString(1));
        }
        c.close();
        return columns;
    }

    // A column takes INTEGER affinity when its first value is a number, so that a selection
    // argument like "5" matches it; other columns are TEXT.
    private void ensure(String table, Iterable<String> names, ContentValues values) {
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
        if (names == null) {
            return;
        }
        List<String> existing = columns(table);
        for (String name : names) {
            if (!existing.contains(name)) {
                String type = values != null && values.get(name) instanceof Number ? "INTEGER" : "TEXT";
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + name + "\" " + type);
                existing.add(name);
            }
        }
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        return DatabaseUtils.concatenateWhere(selection, "_id = ?");
    }

    // The selection's arguments, then the uri's id, for where()'s "_id = ?".
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 2) {
            return selectionArgs;
        }
        return DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ensure(table(uri), values.keySet(), values);
        long id = db.insert("\"" + table(uri) + "\"", null, values);
        return ContentUris.withAppendedId(Uri.parse("content://" + uri.getAuthority() + "/" + table(uri)), id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!columns(table(uri)).isEmpty()) {
            ensure(table(uri), projection == null ? null : Arrays.asList(projection), null);
            return db.query("\"" + table(uri) + "\"", projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        }
        return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (columns(table(uri)).isEmpty()) {
            return 0;
        }
        ensure(table(uri), values.keySet(), values);
        return db.update("\"" + table(uri) + "\"", values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (columns(table(uri)).isEmpty()) {
            return 0;
        }
        return db.delete("\"" + table(uri) + "\"", where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), table(uri) + "_" + uri.getPathSegments().get(1) + "_logo.png");
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

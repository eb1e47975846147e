// The device's media store (authority "media") for the start: the gallery's pictures and videos.
// It keeps a row for each file (_id, _data, _display_name, mime_type, _size), adds one on insert
// (MediaStore.Images.Media.insertImage), answers query, update, delete and getType, and opens the
// file a row names (as a stream only: see openTypedAssetFile). Robolectric has none. Not part of
// the app.
package start;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

public class MediaStoreStandIn extends ContentProvider {

    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE};

    /** The rows by id: the file and its type. */
    private final Map<Long, Object[]> rows = new LinkedHashMap<>();
    private long lastId;

    /** Adds a file that lies in the device's storage; its content Uri, as the gallery gives it. */
    public Uri add(File file, boolean video) {
        long id = ++lastId;
        String name = file.getName().toLowerCase();
        String type = video ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        rows.put(id, new Object[] {id, file.getPath(), file.getName(), type, file.length()});
        return ContentUris.withAppendedId(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        boolean video = uri.getPath().contains("/video/");
        String name = values != null && values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) != null
                ? values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) : "IMG";
        File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name + "_" + (lastId + 1) + (video ? ".mp4" : ".jpg"));
        return add(file, video);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        // Selection, its arguments and the sort order are ignored, so every row the Uri matches
        // comes back in insertion order, unlike MediaStore, which filters and sorts by them.
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows.values()) {
            if (matches(uri, row)) {
                Object[] out = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    for (int c = 0; c < COLUMNS.length; c++) {
                        if (COLUMNS[c].equals(columns[i])) {
                            out[i] = c == 4 ? new File((String) row[1]).length() : row[c];
                        }
                    }
                }
                cursor.addRow(out);
            }
        }
        return cursor;
    }

    private static boolean matches(Uri uri, Object[] row) {
        String last = uri.getLastPathSegment();
        return last == null || !last.matches("\\d+") || Long.parseLong(last) == (Long) row[0];
    }

    @Override
    public String getType(Uri uri) {
        Object[] row = row(uri);
        return row == null ? null : (String) row[3];
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is written: a known row only reports one row updated, while MediaStore stores
        // the given values.
        return row(uri) == null ? 0 : 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Object[] row = row(uri);
        if (row == null) {
            return 0;
        }
        rows.remove((Long) row[0]);
        new File((String) row[1]).delete();
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Object[] row = row(uri);
        if (row == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * An open for an image type (ImageDecoder's, an image view's) is refused, so that the picture is
     * read as a stream (as a picture that has no descriptor is): Robolectric's image decoder can't
     * read a file descriptor. Plain opens (of any type) go on as usual.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        if (!"*/*".equals(mimeTypeFilter)) {
            throw new FileNotFoundException("no " + mimeTypeFilter + " descriptor for " + uri);
        }
        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    private Object[] row(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? rows.get(Long.parseLong(last)) : null;
    }
}

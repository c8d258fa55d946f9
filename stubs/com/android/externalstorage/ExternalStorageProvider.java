// Stand-in for the device's external storage documents provider (authority
// com.android.externalstorage.documents), which only a device has: only what DocumentFile calls
// (query, create, open), over the external storage folder, where "primary:Backups" is its
// Backups folder. The test run registers it.
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {

    /**
     * Drops the root before the colon, so every root maps under external storage, while the device
     * provider resolves each root to its own volume.
     */
    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String id = DocumentsContract.getDocumentId(uri);
        File file = file(id);
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!file.exists())
            return cursor;
        int flags = !file.canWrite() ? 0 : file.isDirectory()
                ? Document.FLAG_DIR_SUPPORTS_CREATE | Document.FLAG_SUPPORTS_DELETE
                : Document.FLAG_SUPPORTS_WRITE | Document.FLAG_SUPPORTS_DELETE;
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (String column : projection) {
            if (Document.COLUMN_DOCUMENT_ID.equals(column))
                row.add(id);
            else if (Document.COLUMN_MIME_TYPE.equals(column))
                row.add(file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
            else if (Document.COLUMN_DISPLAY_NAME.equals(column))
                row.add(file.getName());
            else if (Document.COLUMN_FLAGS.equals(column))
                row.add(flags);
            else
                row.add(null);
        }
        return cursor;
    }

    /** DocumentsContract.createDocument: makes the file and answers with its document URI. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method))
            return null;
        Uri parent = extras.getParcelable("uri");
        String id = DocumentsContract.getDocumentId(parent) + "/" + extras.getString(Document.COLUMN_DISPLAY_NAME);
        try {
            if (!file(id).createNewFile() && !file(id).isFile())
                return null;
        } catch (IOException e) {
            return null;
        }
        Bundle out = new Bundle();
        out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, id));
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Always null here, unlike the device provider, which answers with the document's MIME
        // type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

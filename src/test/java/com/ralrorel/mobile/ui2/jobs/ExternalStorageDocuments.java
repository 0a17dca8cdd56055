package com.ralrorel.mobile.ui2.jobs;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;
import android.system.StructStatVfs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContentProvider;
import org.robolectric.shadows.ShadowLinux;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's own storage provider (authority com.android.externalstorage.documents, part of the device,
 * which Robolectric lacks): the document "primary:path" is the file at that path under the external storage folder.
 */
public class ExternalStorageDocuments extends DocumentsProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** Registers the provider as the system registers a documents provider. */
    public static void install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = "com.android.externalstorage";
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageDocuments.class).create(info);
        ResolveInfo resolve = new ResolveInfo();
        resolve.providerInfo = info;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), resolve);
    }

    private static File file(String documentId) {
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        MatrixCursor roots = new MatrixCursor(new String[]{DocumentsContract.Root.COLUMN_ROOT_ID, DocumentsContract.Root.COLUMN_DOCUMENT_ID});
        roots.addRow(new Object[]{"primary", "primary:"});
        return roots;
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) throws FileNotFoundException {
        File file = file(documentId);
        if (!file.exists()) {
            throw new FileNotFoundException(documentId);
        }
        MatrixCursor document = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE});
        document.addRow(new Object[]{documentId, file.getName(), file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream"});
        return document;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) throws FileNotFoundException {
        MatrixCursor children = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME});
        for (String name : file(parentDocumentId).list()) {
            children.addRow(new Object[]{child(parentDocumentId, name), name});
        }
        return children;
    }

    private static String child(String parentDocumentId, String name) {
        return parentDocumentId.endsWith(":") ? parentDocumentId + name : parentDocumentId + "/" + name;
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        return documentId.startsWith(parentDocumentId);
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) throws FileNotFoundException {
        File file = new File(file(parentDocumentId), displayName);
        try {
            if (Document.MIME_TYPE_DIR.equals(mimeType) ? !file.mkdir() : !file.createNewFile()) {
                throw new FileNotFoundException("cannot create " + file);
            }
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
        return child(parentDocumentId, displayName);
    }

    /** A folder has no descriptor of its own here (Robolectric opens none): it reads as /dev/null. */
    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws FileNotFoundException {
        File file = file(documentId);
        return ParcelFileDescriptor.open(file.isDirectory() ? new File("/dev/null") : file, ParcelFileDescriptor.parseMode(mode));
    }

    /** Robolectric's Linux answers no fstatvfs (a native call): the free space of the folder the provider serves.
     * Named in robolectric.properties: the system's Linux object lives across tests, so its shadow is the same for all. */
    @Implements(className = "libcore.io.Linux", isInAndroidSdk = false)
    public static class FreeSpace extends ShadowLinux {
        @Implementation
        protected StructStatVfs fstatvfs(FileDescriptor fd) {
            File storage = Environment.getExternalStorageDirectory();
            return new StructStatVfs(1, 1, storage.getTotalSpace(), storage.getFreeSpace(), storage.getUsableSpace(), 0, 0, 0, 0, 0, 255);
        }
    }

    /** Robolectric hands ContentResolver's five-argument query to the provider's pre-O form, which a documents provider
     * refuses; the platform hands it the bundle form. */
    @Implements(DocumentsProvider.class)
    public static class Queries extends ShadowContentProvider {
        @RealObject
        private DocumentsProvider provider;

        @Implementation
        protected Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return provider.query(uri, projection, (Bundle) null, null);
        }
    }
}

package com.ralrorel.mobile.provider.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.ralrorel.mobile.provider.contact.TableProvider;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class UniqueFileNameTest {

  /** A documents provider that knows which document ids exist. */
  public static class Documents extends TableProvider {
    static final Set<String> existing = new HashSet<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
      return existing.contains(DocumentsContract.getDocumentId(uri)) ? new MatrixCursor(new String[0]) : null;
    }
  }

  @Test
  public void anExistingDocumentGetsTheNextFreeNumberedName() {
    Context context = RuntimeEnvironment.getApplication();
    ResolveInfo info = new ResolveInfo();
    info.providerInfo = new ProviderInfo();
    info.providerInfo.authority = "test.documents";
    info.providerInfo.packageName = "test";
    Shadows.shadowOf(context.getPackageManager())
        .addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), info);
    Robolectric.setupContentProvider(Documents.class, "test.documents");
    Documents.existing.clear();
    Documents.existing.addAll(Arrays.asList("1234-5678:DCIM/a.jpg", "1234-5678:DCIM/a - 2.jpg", "1234-5678:DCIM/b.tar.gz"));
    Uri tree = DocumentsContract.buildTreeDocumentUri("test.documents", "1234-5678:");
    DocumentTreeFiles files = DocumentTreeFiles.Companion.getInstance(context, context.getContentResolver(), tree, "/storage/1234-5678");

    assertEquals(new File("/storage/1234-5678/DCIM/a - 3.jpg"),
        UniqueFileName.INSTANCE.invoke(new File("/storage/1234-5678/DCIM/a.jpg"), files));
    assertEquals(new File("/storage/1234-5678/DCIM/b - 2.tar.gz"),
        UniqueFileName.INSTANCE.invoke(new File("/storage/1234-5678/DCIM/b.tar.gz"), files));
    assertEquals(new File("/storage/1234-5678/DCIM/c.jpg"),
        UniqueFileName.INSTANCE.invoke(new File("/storage/1234-5678/DCIM/c.jpg"), files));
  }
}

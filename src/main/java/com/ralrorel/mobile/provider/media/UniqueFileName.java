/*
 * Chooses a file name in a document tree that documentTreeFiles does not report as present,
 * delegating the suffix search to appendUniqueSuffix with a UniqueNameCandidate probe.
 */
package com.ralrorel.mobile.provider.media;

import androidx.annotation.NonNull;

import com.ralrorel.mobile.provider.FileNamesKt;

import java.io.File;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

// Returns the file itself when it does not exist yet, otherwise a sibling with a free name
final class UniqueFileName extends Lambda<File> implements Function2<File, DocumentTreeFiles, File> {

  public static final UniqueFileName INSTANCE = new UniqueFileName();

  UniqueFileName() {
    super(2);
  }

  @Override
  public File invoke(@NonNull final File file, @NonNull final DocumentTreeFiles documentTreeFiles) {

    if (!documentTreeFiles.existsFile(file)) {
      return file;
    }

    File parentFile = file.getParentFile();
    kotlin.Pair<String, String> nameAndExtension = FileNamesKt.splitNameAndExtension(file);
    String baseName = nameAndExtension.component1();
    String extension = nameAndExtension.component2();

    // The suffix goes onto the base name only and the extension is appended afterwards, so
    // candidates for photo.jpg keep the .jpg ending; each candidate is probed in the original
    // parent folder.
    String uniqueName = FileNamesKt.appendUniqueSuffix(baseName, new UniqueNameCandidate(parentFile, extension, documentTreeFiles));
    return kotlin.io.FilesKt.resolveSibling(file, uniqueName + extension);
  }
}

/*
 * Probes one candidate base name for UniqueFileName by asking DocumentTreeFiles whether that name
 * plus the stored extension already exists in the stored folder.
 */
package com.ralrorel.mobile.provider.media;

import androidx.annotation.NonNull;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UniqueNameCandidate extends Lambda<Boolean> implements Function1<String, Boolean> {

  private final File parentDir;
  private final String extension;
  private final DocumentTreeFiles documentTreeFiles;

  UniqueNameCandidate(
      File parentDir, String extension,
      DocumentTreeFiles documentTreeFiles) {
    super(1);
    this.parentDir = parentDir;
    this.extension = extension;
    this.documentTreeFiles = documentTreeFiles;
  }

  /**
   * Returns true when the candidate name is already taken; it only checks and creates nothing.
   */
  public boolean tryCreateCandidate(@NonNull String newName) {

    File file = new File(parentDir, newName + extension);
    return documentTreeFiles.existsFile(file);
  }

  @Override
  public Boolean invoke(String newName) {
    return tryCreateCandidate(newName);
  }
}

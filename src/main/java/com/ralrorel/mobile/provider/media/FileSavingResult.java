/*
 * Immutable value pairing a saved file with a flag for whether saving was skipped after a hash
 * check. Equality and hashing cover both fields. getSavedFile and getFile return the same file.
 */
package com.ralrorel.mobile.provider.media;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileSavingResult {
   private final File file;
   private final boolean skippedAfterHashCheck;

   public final File getSavedFile() {
      return this.file;
   }

   @Override
   public boolean equals(Object other) {
      if (this != other) {
         if (other instanceof FileSavingResult) {
            FileSavingResult result = (FileSavingResult) other;
            return Intrinsics.areEqual(this.file, result.file) && this.skippedAfterHashCheck == result.skippedAfterHashCheck;
         }

         return false;
      }

      return true;
   }

   @Override
   public int hashCode() {
      File file = this.file;
      // For example, a file hash of h with the flag true gives h * 31 + 1, and with the flag false
      // gives h * 31.
      int hash = (file != null ? file.hashCode() : 0) * 31;
      int skipped = this.skippedAfterHashCheck ? 1 : 0;
      int skippedHash = skipped;
      if (skipped != 0) {
         skippedHash = 1;
      }

      return hash + skippedHash;
   }

   @Override
   public String toString() {
      return "FileSavingResult(file=" + this.file + ", skippedAfterHashCheck=" + this.skippedAfterHashCheck + ")";
   }

   public FileSavingResult(File file, boolean skippedAfterHashCheck) {
      // A null file is rejected here, so file is never null afterwards.
      Intrinsics.checkNotNullParameter(file, "file");
      this.file = file;
      this.skippedAfterHashCheck = skippedAfterHashCheck;
   }

   public final File getFile() {
      return this.file;
   }

   public final boolean isSkippedAfterHashCheck() {
      return this.skippedAfterHashCheck;
   }
}

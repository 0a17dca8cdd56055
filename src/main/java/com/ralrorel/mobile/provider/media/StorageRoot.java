/*
 * Immutable value that pairs a storage directory with a primary flag, compared and hashed on both
 * fields.
 */
package com.ralrorel.mobile.provider.media;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.Objects;

public final class StorageRoot {

  private final File path;

  public final File getPath() {
    return this.path;
  }

  private final boolean primary;

  public final boolean isPrimary() {
    return this.primary;
  }

  /**
   * Returns the same File as getPath.
   */
  public final File getFile() {
    return this.path;
  }

  public StorageRoot(@NonNull File path, boolean primary) {
    super();
    this.path = path;
    this.primary = primary;
  }

  public boolean equals(@Nullable Object other) {
    if (this != other) {
      if (other instanceof StorageRoot) {
        StorageRoot otherRoot = (StorageRoot) other;
        if (Objects.equals(this.path, otherRoot.path)
            && this.primary == otherRoot.primary) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  /**
   * Combines the fields as the path hash times 31, plus 1 when primary or 0 otherwise; a path hash
   * of 10 with primary true gives 311.
   */
  public int hashCode() {
    File path = this.path;
    int result = (path != null) ? path.hashCode() : 0;
    result *= 31;
    boolean isPrimary = this.primary;
    int primaryHash;
    if (isPrimary) {
      primaryHash = 1;
    } else {
      primaryHash = 0;
    }

    return result + primaryHash;
  }

  public String toString() {
    return "Root(path=" + this.path + ", primary=" + this.primary + ")";
  }
}

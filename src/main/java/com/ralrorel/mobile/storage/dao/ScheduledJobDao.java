/*
 * Declares access to stored BackupEntity2 rows: lookup by destination item id, insert, delete by
 * job id, and RxJava Flowables that emit all rows, one row, job scheduling parameters and per-job
 * resource counts. The two nested classes are immutable value holders for the projected rows those
 * Flowables emit, and each compares by all of its fields.
 */
package com.ralrorel.mobile.storage.dao;

import com.ralrorel.mobile.storage.entity.BackupEntity2;

import java.util.List;
import java.util.Objects;

public interface ScheduledJobDao {
  BackupEntity2 get(String destinationItemId);

  void insert(BackupEntity2 backupEntity);

  void deleteById(String jobId);

  io.reactivex.Flowable<List<BackupEntity2>> observeAll();

  io.reactivex.Flowable<BackupEntity2> observeById(String jobId);

  io.reactivex.Flowable<List<ScheduledJobParameters>> observeJobParameters();

  io.reactivex.Flowable<List<ResourcesToBackup>> observeResourcesToBackup();

  final class ScheduledJobParameters {
    private final String id;
    private final Long startAt;
    private final boolean disabled;

    /**
     * startAt is a boxed Long and may be null. equals uses Objects.equals, so two null values
     * count as equal.
     */
    public ScheduledJobParameters(String id, Long startAt, boolean disabled) {
      this.id = id;
      this.startAt = startAt;
      this.disabled = disabled;
    }

    @Override
    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof ScheduledJobParameters) {
          ScheduledJobParameters other = (ScheduledJobParameters) o;
          if (Objects.equals(id, other.id) && Objects.equals(startAt, other.startAt) && disabled == other.disabled) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // The result is (h(id) * 31 + h(startAt)) * 31 + (disabled ? 1 : 0), with 0 for a null
      // field. For a null id, a null startAt and disabled true, the hash is 1.
      int result = (id != null ? id.hashCode() : 0) * 31;
      result = (result + (startAt != null ? startAt.hashCode() : 0)) * 31;
      return result + (disabled ? 1 : 0);
    }

    @Override
    public String toString() {
      return "ScheduledJobParameters(id=" + id + ", startAt=" + startAt + ", disabled=" + disabled + ")";
    }
  }

  final class ResourcesToBackup {
    private final String id;
    private final int desiredResources;

    public ResourcesToBackup(String id, int desiredResources) {
      this.id = id;
      this.desiredResources = desiredResources;
    }

    public final int getDesiredResources() {
      return desiredResources;
    }

    public final String getId() {
      return id;
    }

    @Override
    public boolean equals(Object o) {
      if (this != o) {
        if (o instanceof ResourcesToBackup) {
          ResourcesToBackup other = (ResourcesToBackup) o;
          // Two instances are equal only when both the id, with nulls equal to each other, and
          // desiredResources match.
          if (Objects.equals(id, other.id) && desiredResources == other.desiredResources) {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Integer.hashCode returns the value itself, so a null id with desiredResources 5 hashes to
      // 5, and id "x" with 5 gives "x".hashCode() * 31 + 5.
      return (id != null ? id.hashCode() : 0) * 31 + Integer.hashCode(desiredResources);
    }

    @Override
    public String toString() {
      return "ResourcesToBackup(id=" + id + ", desiredResources=" + desiredResources + ")";
    }
  }
}

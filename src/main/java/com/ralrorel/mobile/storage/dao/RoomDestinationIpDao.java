/*
 * Stores destination IP rows in the DestinationIp table through Room, each row pairing a
 * destination item id with an ip string. insertAll writes a whole list in one transaction, and
 * deleteByDestinationItemId removes the rows for one item id in a transaction of its own; both
 * statements are set up once in the constructor.
 */
package com.ralrorel.mobile.storage.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.storage.entity.DestinationIpEntity;

import java.util.List;

/**
 * Room implementation of {@link DestinationIpDao} backed by the DestinationIp table.
 */
public final class RoomDestinationIpDao implements DestinationIpDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DestinationIpEntity> __insertionAdapterOfDestinationIpEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByDestinationItemId;

  public RoomDestinationIpDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDestinationIpEntity = new EntityInsertionAdapter<DestinationIpEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ROLLBACK: a constraint conflict on any row rolls back the whole transaction, so a
        // batch is stored entirely or not at all.
        return "INSERT OR ROLLBACK INTO `DestinationIp` (`destinationItemId`,`ip`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DestinationIpEntity value) {
        if (value.getDestinationItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDestinationItemId());
        }
        if (value.getIp() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIp());
        }
      }
    };
    this.__preparedStmtOfDeleteByDestinationItemId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM DestinationIp WHERE destinationItemId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<DestinationIpEntity> destinationItems) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter inserts each list element in turn; an empty list runs no insert but still
      // commits an empty transaction.
      __insertionAdapterOfDestinationIpEntity.insert(destinationItems);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByDestinationItemId(final String targetId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDestinationItemId.acquire();
    // A null targetId binds SQL NULL, which matches no row, so nothing is deleted.
    if (targetId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, targetId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Handed back to the shared statement in finally, even when the delete throws.
      __preparedStmtOfDeleteByDestinationItemId.release(_stmt);
    }
  }
}

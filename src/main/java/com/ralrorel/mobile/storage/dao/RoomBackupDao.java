/*
 * Stores BackupEntity2 objects in the Room table Backups and reads them back, both through one-off
 * blocking calls and through RxJava Flowables that query again whenever that table changes. Writes
 * go through one insertion adapter and one shared delete statement, both built in the constructor
 * against the same RoomDatabase, and each write runs in its own transaction. The three readers of
 * whole rows use the same column-to-property pairing that bind writes, so bind and those readers
 * have to change together. Enum-like fields pass through one BackupEnumConverter instance in both
 * directions.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.storage.converter.BackupEnumConverter;
import com.ralrorel.mobile.storage.entity.BackupEntity2;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room implementation of {@link ScheduledJobDao} backed by the Backups table.
 */
public final class RoomBackupDao implements ScheduledJobDao {
  /**
   * Database that every statement and query here runs against; it also opens and closes the write
   * transactions.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor; it binds all 24 Backups columns from one BackupEntity2 and runs
   * the INSERT OR REPLACE below.
   */
  private final EntityInsertionAdapter<BackupEntity2> __insertionAdapterOfBackupEntity;

  /**
   * Reusable DELETE by id; each acquire must be followed by a release so that the cached compiled
   * statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Used both when binding and when reading, so stored strings and numeric ids round-trip through
   * the same mapping.
   */
  private final BackupEnumConverter __backupEnumConverter = new BackupEnumConverter();

  /**
   * Only supplies the SQL text and binding logic to Room's helper objects; nothing runs against
   * the database until insert or deleteById is called.
   */
  public RoomBackupDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBackupEntity = new EntityInsertionAdapter<BackupEntity2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique or primary-key constraint is deleted
        // and this one is written in its place, so insert also serves as an update. The column
        // order here fixes the placeholder indexes 1 to 24 that bind uses.
        return "INSERT OR REPLACE INTO `Backups` (`archiveId`,`backupId`,`deviceName`,`deviceId`,`possibleResources`,`desiredResources`,`encrypted`,`archiveSize`,`creationTime`,`commitTime`,`committed`,`compressedSize`,`userDataSize`,`updateTime`,`error`,`hasResourcesToBackUp`,`firstBackupStarted`,`backedUpResources`,`pauseType`,`lastBackupFailureType`,`attempts`,`startAt`,`disabled`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BackupEntity2 value) {
        // Placeholders are 1-based and follow the column list above, so getName fills archiveId.
        // Android's bindString rejects null, which is why each nullable string takes the bindNull
        // branch instead.
        if (value.getName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getName());
        }
        // lastRunTime is written to backupId; the readers map backupId back to setLastRunTime, so
        // the round trip keeps the value.
        stmt.bindLong(2, value.getLastRunTime());
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // sourcePath is stored in deviceId, after description went to deviceName.
        if (value.getSourcePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSourcePath());
        }
        // retentionCount goes to possibleResources and chunkSize to desiredResources;
        // observeResourcesToBackup later reads desiredResources as its int, so it reports the
        // chunkSize value, e.g. 4 stored here comes back as 4 there.
        stmt.bindLong(5, value.getRetentionCount());
        stmt.bindLong(6, value.getChunkSize());
        final int _tmp;
        // SQLite has no boolean type, so finished is stored in the encrypted column as 1 or 0; the
        // readers treat any nonzero value as true.
        _tmp = value.isFinished() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        // startTime lands in archiveSize, and the next two strings, status and targetPath, go to
        // creationTime and commitTime.
        stmt.bindLong(8, value.getStartTime());
        if (value.getStatus() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatus());
        }
        if (value.getTargetPath() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTargetPath());
        }
        final int _tmp_1;
        // active is stored as 1 or 0 in committed; endTime, processedBytes and totalBytes then
        // fill compressedSize, userDataSize and updateTime.
        _tmp_1 = value.isActive() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        stmt.bindLong(12, value.getEndTime());
        stmt.bindLong(13, value.getProcessedBytes());
        stmt.bindLong(14, value.getTotalBytes());
        final String _tmp_2;
        // The converter turns kind into the text for the error column; a null from it is stored as
        // SQL NULL, and on read the column's string, null included, is handed to
        // parseBackupInfoError.
        _tmp_2 = __backupEnumConverter.backupInfoErrorToString(value.getKind());
        if (_tmp_2 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_2);
        }
        // transferredBytes is written to hasResourcesToBackUp as a plain long, not as a 1 or 0
        // flag, and is read back with getLong.
        stmt.bindLong(16, value.getTransferredBytes());
        final int _tmp_3;
        // The encrypted property is stored as 1 or 0 in firstBackupStarted, not in the column
        // named encrypted, which already holds finished.
        _tmp_3 = value.isEncrypted() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        // retryCount is stored in backedUpResources.
        stmt.bindLong(18, value.getRetryCount());
        // syncState and runState are stored as numeric ids from the converter in pauseType and
        // lastBackupFailureType; idToPauseType and idToFailureType turn them back on read, so each
        // pair of converter methods has to map the same values both ways.
        stmt.bindLong(19, __backupEnumConverter.pauseTypeToId(value.getSyncState()));
        stmt.bindLong(20, __backupEnumConverter.failureTypeToId(value.getRunState()));
        // priority is stored in attempts.
        stmt.bindLong(21, value.getPriority());
        // parentId is a boxed Long, so null becomes SQL NULL in startAt; readers check isNull
        // there and restore null rather than a number. observeJobParameters exposes this same
        // column as its startAt value.
        if (value.getParentId() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, value.getParentId());
        }
        final int _tmp_4;
        // deleted is stored as 1 or 0 in disabled, which observeJobParameters reads as its
        // disabled flag.
        _tmp_4 = value.isDeleted() ? 1 : 0;
        stmt.bindLong(23, _tmp_4);
        // id is bound last, at index 24; it is the value that deleteById, get and observeById
        // match on.
        if (value.getId() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getId());
        }
      }
    };
    // SQL for deleteById; the single placeholder is bound with the id on each call.
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Backups WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Deletes the rows whose id matches, inside a transaction. A null id binds SQL NULL, and id =
   * NULL is never true in SQL, so nothing is deleted then.
   */
  @Override
  public void deleteById(final String id) {
    // Room's check that this blocking call is not made from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    if (id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, id);
    }
    // Binding happens before the transaction opens; if executeUpdateDelete throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the delete back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction in the same finally, so the shared statement is handed back
      // even when the delete fails.
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Writes one entity through the insertion adapter inside a transaction; because of OR REPLACE, a
   * conflicting existing row is overwritten instead of raising an error.
   */
  @Override
  public void insert(final BackupEntity2 backupEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If this throws, the transaction ends without being marked successful, so nothing from this
      // call is kept.
      __insertionAdapterOfBackupEntity.insert(backupEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Emits a fresh list of id, startAt and disabled values, sorted by id, each time the Backups
   * table is invalidated.
   */
  @Override
  public Flowable<List<ScheduledJobParameters>> observeJobParameters() {
    final String _sql = "SELECT id, startAt, disabled FROM Backups ORDER BY id";
    // The query object is acquired once here and reused by every run of the callable below, so it
    // must not be released after a single run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The false argument means the query does not run inside a transaction; the table array names
    // what RxRoom watches, so any write to Backups triggers a new query.
    return RxRoom.createFlowable(__db, false, new String[]{"Backups"}, new Callable<List<ScheduledJobParameters>>() {
      @Override
      public List<ScheduledJobParameters> call() throws Exception {
        // Runs the same statement on each emission; the cursor is closed in finally but the
        // statement is not, because later emissions still need it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so a missing column throws rather than reading the
          // wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          // getCount sizes the list up front; an empty table yields an empty list, never null.
          final List<ScheduledJobParameters> _result = new ArrayList<ScheduledJobParameters>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ScheduledJobParameters _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Long _tmpStartAt;
            // startAt may be NULL, as bind writes it from a null parentId, so it is checked and
            // kept as null instead of being read as a number.
            if (_cursor.isNull(_cursorIndexOfStartAt)) {
              _tmpStartAt = null;
            } else {
              _tmpStartAt = _cursor.getLong(_cursorIndexOfStartAt);
            }
            final boolean _tmpDisabled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfDisabled);
            // Any nonzero disabled value counts as true, matching the 1 or 0 that bind writes from
            // isDeleted.
            _tmpDisabled = _tmp != 0;
            _item = new ScheduledJobParameters(_tmpId,_tmpStartAt,_tmpDisabled);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the callable is finalized, since the Flowable may run
      // it any number of times before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits every Backups row as a BackupEntity2 and emits again on each change to the table. There
   * is no ORDER BY, so the list order is whatever SQLite returns.
   */
  @Override
  public Flowable<List<BackupEntity2>> observeAll() {
    final String _sql = "SELECT * FROM Backups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createFlowable(__db, false, new String[]{"Backups"}, new Callable<List<BackupEntity2>>() {
      @Override
      public List<BackupEntity2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are found by name once per run, so the order that SELECT * returns
          // does not matter; a missing column throws.
          final int _cursorIndexOfArchiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveId");
          final int _cursorIndexOfBackupId = CursorUtil.getColumnIndexOrThrow(_cursor, "backupId");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfPossibleResources = CursorUtil.getColumnIndexOrThrow(_cursor, "possibleResources");
          final int _cursorIndexOfDesiredResources = CursorUtil.getColumnIndexOrThrow(_cursor, "desiredResources");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfArchiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveSize");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commitTime");
          final int _cursorIndexOfCommitted = CursorUtil.getColumnIndexOrThrow(_cursor, "committed");
          final int _cursorIndexOfCompressedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedSize");
          final int _cursorIndexOfUserDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "userDataSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfHasResourcesToBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "hasResourcesToBackUp");
          final int _cursorIndexOfFirstBackupStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBackupStarted");
          final int _cursorIndexOfBackedUpResources = CursorUtil.getColumnIndexOrThrow(_cursor, "backedUpResources");
          final int _cursorIndexOfPauseType = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseType");
          final int _cursorIndexOfLastBackupFailureType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBackupFailureType");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // An empty table gives an empty list.
          final List<BackupEntity2> _result = new ArrayList<BackupEntity2>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BackupEntity2 _item;
            final String _tmpId;
            // id is read first because BackupEntity2 takes it in its constructor; every other
            // field is filled through setters.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item = new BackupEntity2(_tmpId);
            final String _tmpName;
            // Each setter reads the column that bind wrote it to, such as archiveId for name and
            // backupId for lastRunTime; changing only one side would swap values on the round
            // trip.
            _tmpName = _cursor.getString(_cursorIndexOfArchiveId);
            _item.setName(_tmpName);
            final long _tmpLastRunTime;
            _tmpLastRunTime = _cursor.getLong(_cursorIndexOfBackupId);
            _item.setLastRunTime(_tmpLastRunTime);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDeviceName);
            _item.setDescription(_tmpDescription);
            final String _tmpSourcePath;
            _tmpSourcePath = _cursor.getString(_cursorIndexOfDeviceId);
            _item.setSourcePath(_tmpSourcePath);
            final int _tmpRetentionCount;
            // possibleResources and desiredResources are read as ints into retentionCount and
            // chunkSize.
            _tmpRetentionCount = _cursor.getInt(_cursorIndexOfPossibleResources);
            _item.setRetentionCount(_tmpRetentionCount);
            final int _tmpChunkSize;
            _tmpChunkSize = _cursor.getInt(_cursorIndexOfDesiredResources);
            _item.setChunkSize(_tmpChunkSize);
            final boolean _tmpIsFinished;
            final int _tmp;
            // The encrypted column holds the finished flag, so it is read as 0 or nonzero and set
            // through setFinished.
            _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
            _tmpIsFinished = _tmp != 0;
            _item.setFinished(_tmpIsFinished);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfArchiveSize);
            _item.setStartTime(_tmpStartTime);
            final String _tmpStatus;
            // creationTime and commitTime hold strings here, restored as status and targetPath.
            _tmpStatus = _cursor.getString(_cursorIndexOfCreationTime);
            _item.setStatus(_tmpStatus);
            final String _tmpTargetPath;
            _tmpTargetPath = _cursor.getString(_cursorIndexOfCommitTime);
            _item.setTargetPath(_tmpTargetPath);
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCommitted);
            _tmpIsActive = _tmp_1 != 0;
            _item.setActive(_tmpIsActive);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfCompressedSize);
            _item.setEndTime(_tmpEndTime);
            final long _tmpProcessedBytes;
            _tmpProcessedBytes = _cursor.getLong(_cursorIndexOfUserDataSize);
            _item.setProcessedBytes(_tmpProcessedBytes);
            final long _tmpTotalBytes;
            _tmpTotalBytes = _cursor.getLong(_cursorIndexOfUpdateTime);
            _item.setTotalBytes(_tmpTotalBytes);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfError);
            // The error text, possibly null, is handed to the converter to rebuild kind.
            _item.setKind(__backupEnumConverter.parseBackupInfoError(_tmp_2));
            final long _tmpTransferredBytes;
            // hasResourcesToBackUp holds transferredBytes as a long, so it is read with getLong
            // and not turned into a boolean.
            _tmpTransferredBytes = _cursor.getLong(_cursorIndexOfHasResourcesToBackUp);
            _item.setTransferredBytes(_tmpTransferredBytes);
            final boolean _tmpIsEncrypted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFirstBackupStarted);
            // firstBackupStarted holds the encrypted flag.
            _tmpIsEncrypted = _tmp_3 != 0;
            _item.setEncrypted(_tmpIsEncrypted);
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfBackedUpResources);
            _item.setRetryCount(_tmpRetryCount);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPauseType);
            // pauseType and lastBackupFailureType hold converter ids, turned back into syncState
            // and runState.
            _item.setSyncState(__backupEnumConverter.idToPauseType(_tmp_4));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLastBackupFailureType);
            _item.setRunState(__backupEnumConverter.idToFailureType(_tmp_5));
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfAttempts);
            _item.setPriority(_tmpPriority);
            final Long _tmpParentId;
            // startAt is the only column read here with an isNull check, so a stored NULL comes
            // back as a null parentId.
            if (_cursor.isNull(_cursorIndexOfStartAt)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getLong(_cursorIndexOfStartAt);
            }
            _item.setParentId(_tmpParentId);
            final boolean _tmpIsDeleted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfDisabled);
            // disabled holds the deleted flag; a stored 2, for example, would still read as true.
            _tmpIsDeleted = _tmp_6 != 0;
            _item.setDeleted(_tmpIsDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Same lifetime rule as in observeJobParameters: the release waits for the callable to be
      // finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Watches a single row by id. The id is bound once here, so every later run of the Flowable
   * queries the same id.
   */
  @Override
  public Flowable<BackupEntity2> observeById(final String id) {
    // LIMIT 1 caps the result at one row.
    final String _sql = "SELECT * FROM Backups WHERE id = ? ORDER BY id LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds SQL NULL, which matches no row, so every run then returns null.
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    return RxRoom.createFlowable(__db, false, new String[]{"Backups"}, new Callable<BackupEntity2>() {
      @Override
      public BackupEntity2 call() throws Exception {
        // Each run reuses the statement bound above; only the cursor is new.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfArchiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveId");
          final int _cursorIndexOfBackupId = CursorUtil.getColumnIndexOrThrow(_cursor, "backupId");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
          final int _cursorIndexOfPossibleResources = CursorUtil.getColumnIndexOrThrow(_cursor, "possibleResources");
          final int _cursorIndexOfDesiredResources = CursorUtil.getColumnIndexOrThrow(_cursor, "desiredResources");
          final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
          final int _cursorIndexOfArchiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveSize");
          final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
          final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commitTime");
          final int _cursorIndexOfCommitted = CursorUtil.getColumnIndexOrThrow(_cursor, "committed");
          final int _cursorIndexOfCompressedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedSize");
          final int _cursorIndexOfUserDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "userDataSize");
          final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfHasResourcesToBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "hasResourcesToBackUp");
          final int _cursorIndexOfFirstBackupStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBackupStarted");
          final int _cursorIndexOfBackedUpResources = CursorUtil.getColumnIndexOrThrow(_cursor, "backedUpResources");
          final int _cursorIndexOfPauseType = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseType");
          final int _cursorIndexOfLastBackupFailureType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBackupFailureType");
          final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
          final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
          final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final BackupEntity2 _result;
          // moveToFirst is false when no row matches, which leads to the null result below.
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            // The mapping follows the same column pairing as observeAll, id first for the
            // constructor.
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result = new BackupEntity2(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfArchiveId);
            _result.setName(_tmpName);
            final long _tmpLastRunTime;
            _tmpLastRunTime = _cursor.getLong(_cursorIndexOfBackupId);
            _result.setLastRunTime(_tmpLastRunTime);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDeviceName);
            _result.setDescription(_tmpDescription);
            final String _tmpSourcePath;
            _tmpSourcePath = _cursor.getString(_cursorIndexOfDeviceId);
            _result.setSourcePath(_tmpSourcePath);
            final int _tmpRetentionCount;
            _tmpRetentionCount = _cursor.getInt(_cursorIndexOfPossibleResources);
            _result.setRetentionCount(_tmpRetentionCount);
            final int _tmpChunkSize;
            _tmpChunkSize = _cursor.getInt(_cursorIndexOfDesiredResources);
            _result.setChunkSize(_tmpChunkSize);
            final boolean _tmpIsFinished;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
            _tmpIsFinished = _tmp != 0;
            _result.setFinished(_tmpIsFinished);
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfArchiveSize);
            _result.setStartTime(_tmpStartTime);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfCreationTime);
            _result.setStatus(_tmpStatus);
            final String _tmpTargetPath;
            _tmpTargetPath = _cursor.getString(_cursorIndexOfCommitTime);
            _result.setTargetPath(_tmpTargetPath);
            final boolean _tmpIsActive;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCommitted);
            _tmpIsActive = _tmp_1 != 0;
            _result.setActive(_tmpIsActive);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfCompressedSize);
            _result.setEndTime(_tmpEndTime);
            final long _tmpProcessedBytes;
            _tmpProcessedBytes = _cursor.getLong(_cursorIndexOfUserDataSize);
            _result.setProcessedBytes(_tmpProcessedBytes);
            final long _tmpTotalBytes;
            _tmpTotalBytes = _cursor.getLong(_cursorIndexOfUpdateTime);
            _result.setTotalBytes(_tmpTotalBytes);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfError);
            _result.setKind(__backupEnumConverter.parseBackupInfoError(_tmp_2));
            final long _tmpTransferredBytes;
            _tmpTransferredBytes = _cursor.getLong(_cursorIndexOfHasResourcesToBackUp);
            _result.setTransferredBytes(_tmpTransferredBytes);
            final boolean _tmpIsEncrypted;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfFirstBackupStarted);
            _tmpIsEncrypted = _tmp_3 != 0;
            _result.setEncrypted(_tmpIsEncrypted);
            final int _tmpRetryCount;
            _tmpRetryCount = _cursor.getInt(_cursorIndexOfBackedUpResources);
            _result.setRetryCount(_tmpRetryCount);
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfPauseType);
            _result.setSyncState(__backupEnumConverter.idToPauseType(_tmp_4));
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfLastBackupFailureType);
            _result.setRunState(__backupEnumConverter.idToFailureType(_tmp_5));
            final int _tmpPriority;
            _tmpPriority = _cursor.getInt(_cursorIndexOfAttempts);
            _result.setPriority(_tmpPriority);
            final Long _tmpParentId;
            if (_cursor.isNull(_cursorIndexOfStartAt)) {
              _tmpParentId = null;
            } else {
              _tmpParentId = _cursor.getLong(_cursorIndexOfStartAt);
            }
            _result.setParentId(_tmpParentId);
            final boolean _tmpIsDeleted;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfDisabled);
            _tmpIsDeleted = _tmp_6 != 0;
            _result.setDeleted(_tmpIsDeleted);
          } else {
            // RxRoom wraps this callable in a Maybe, so a null result produces no item for that
            // run rather than an error; subscribers see nothing until a matching row exists.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released only on finalization, since the bound statement serves every later run.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits one ResourcesToBackup per row, pairing id with the desiredResources int, which is where
   * bind stores chunkSize. It emits again on each Backups change, in no fixed order.
   */
  @Override
  public Flowable<List<ResourcesToBackup>> observeResourcesToBackup() {
    final String _sql = "SELECT id, desiredResources FROM Backups";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // As in the other Flowable readers, the Backups table name drives the re-query.
    return RxRoom.createFlowable(__db, false, new String[]{"Backups"}, new Callable<List<ResourcesToBackup>>() {
      @Override
      public List<ResourcesToBackup> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDesiredResources = CursorUtil.getColumnIndexOrThrow(_cursor, "desiredResources");
          // Sized from getCount; an empty table yields an empty list.
          final List<ResourcesToBackup> _result = new ArrayList<ResourcesToBackup>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ResourcesToBackup _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final int _tmpDesiredResources;
            _tmpDesiredResources = _cursor.getInt(_cursorIndexOfDesiredResources);
            // Built straight from the two columns, so a row with id and a stored 4 gives an item
            // holding that id and 4.
            _item = new ResourcesToBackup(_tmpId,_tmpDesiredResources);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Released on finalization for the same reason as the other Flowable queries.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking one-shot read by id: returns the first matching row as a BackupEntity2, or null when
   * no row matches or id is null.
   */
  @Override
  public BackupEntity2 get(final String id) {
    // There is no LIMIT here, unlike observeById; only the first row the cursor returns is mapped.
    final String _sql = "SELECT * FROM Backups WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, id);
    }
    // This check comes after binding but before any query runs, so a call from a suspending
    // transaction fails without reading the database.
    __db.assertNotSuspendingTransaction();
    // The query runs on the calling thread, so callers must keep it off the main thread if Room is
    // set to disallow main-thread queries.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfArchiveId = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveId");
      final int _cursorIndexOfBackupId = CursorUtil.getColumnIndexOrThrow(_cursor, "backupId");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceId");
      final int _cursorIndexOfPossibleResources = CursorUtil.getColumnIndexOrThrow(_cursor, "possibleResources");
      final int _cursorIndexOfDesiredResources = CursorUtil.getColumnIndexOrThrow(_cursor, "desiredResources");
      final int _cursorIndexOfEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "encrypted");
      final int _cursorIndexOfArchiveSize = CursorUtil.getColumnIndexOrThrow(_cursor, "archiveSize");
      final int _cursorIndexOfCreationTime = CursorUtil.getColumnIndexOrThrow(_cursor, "creationTime");
      final int _cursorIndexOfCommitTime = CursorUtil.getColumnIndexOrThrow(_cursor, "commitTime");
      final int _cursorIndexOfCommitted = CursorUtil.getColumnIndexOrThrow(_cursor, "committed");
      final int _cursorIndexOfCompressedSize = CursorUtil.getColumnIndexOrThrow(_cursor, "compressedSize");
      final int _cursorIndexOfUserDataSize = CursorUtil.getColumnIndexOrThrow(_cursor, "userDataSize");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "updateTime");
      final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
      final int _cursorIndexOfHasResourcesToBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "hasResourcesToBackUp");
      final int _cursorIndexOfFirstBackupStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "firstBackupStarted");
      final int _cursorIndexOfBackedUpResources = CursorUtil.getColumnIndexOrThrow(_cursor, "backedUpResources");
      final int _cursorIndexOfPauseType = CursorUtil.getColumnIndexOrThrow(_cursor, "pauseType");
      final int _cursorIndexOfLastBackupFailureType = CursorUtil.getColumnIndexOrThrow(_cursor, "lastBackupFailureType");
      final int _cursorIndexOfAttempts = CursorUtil.getColumnIndexOrThrow(_cursor, "attempts");
      final int _cursorIndexOfStartAt = CursorUtil.getColumnIndexOrThrow(_cursor, "startAt");
      final int _cursorIndexOfDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "disabled");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final BackupEntity2 _result;
      // Only the first row is mapped; when moveToFirst is false the result is null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result = new BackupEntity2(_tmpId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfArchiveId);
        _result.setName(_tmpName);
        final long _tmpLastRunTime;
        _tmpLastRunTime = _cursor.getLong(_cursorIndexOfBackupId);
        _result.setLastRunTime(_tmpLastRunTime);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDeviceName);
        _result.setDescription(_tmpDescription);
        final String _tmpSourcePath;
        _tmpSourcePath = _cursor.getString(_cursorIndexOfDeviceId);
        _result.setSourcePath(_tmpSourcePath);
        final int _tmpRetentionCount;
        _tmpRetentionCount = _cursor.getInt(_cursorIndexOfPossibleResources);
        _result.setRetentionCount(_tmpRetentionCount);
        final int _tmpChunkSize;
        _tmpChunkSize = _cursor.getInt(_cursorIndexOfDesiredResources);
        _result.setChunkSize(_tmpChunkSize);
        final boolean _tmpIsFinished;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEncrypted);
        _tmpIsFinished = _tmp != 0;
        _result.setFinished(_tmpIsFinished);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfArchiveSize);
        _result.setStartTime(_tmpStartTime);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfCreationTime);
        _result.setStatus(_tmpStatus);
        final String _tmpTargetPath;
        _tmpTargetPath = _cursor.getString(_cursorIndexOfCommitTime);
        _result.setTargetPath(_tmpTargetPath);
        final boolean _tmpIsActive;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCommitted);
        _tmpIsActive = _tmp_1 != 0;
        _result.setActive(_tmpIsActive);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfCompressedSize);
        _result.setEndTime(_tmpEndTime);
        final long _tmpProcessedBytes;
        _tmpProcessedBytes = _cursor.getLong(_cursorIndexOfUserDataSize);
        _result.setProcessedBytes(_tmpProcessedBytes);
        final long _tmpTotalBytes;
        _tmpTotalBytes = _cursor.getLong(_cursorIndexOfUpdateTime);
        _result.setTotalBytes(_tmpTotalBytes);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfError);
        _result.setKind(__backupEnumConverter.parseBackupInfoError(_tmp_2));
        final long _tmpTransferredBytes;
        _tmpTransferredBytes = _cursor.getLong(_cursorIndexOfHasResourcesToBackUp);
        _result.setTransferredBytes(_tmpTransferredBytes);
        final boolean _tmpIsEncrypted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfFirstBackupStarted);
        _tmpIsEncrypted = _tmp_3 != 0;
        _result.setEncrypted(_tmpIsEncrypted);
        final int _tmpRetryCount;
        _tmpRetryCount = _cursor.getInt(_cursorIndexOfBackedUpResources);
        _result.setRetryCount(_tmpRetryCount);
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfPauseType);
        _result.setSyncState(__backupEnumConverter.idToPauseType(_tmp_4));
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfLastBackupFailureType);
        _result.setRunState(__backupEnumConverter.idToFailureType(_tmp_5));
        final int _tmpPriority;
        _tmpPriority = _cursor.getInt(_cursorIndexOfAttempts);
        _result.setPriority(_tmpPriority);
        final Long _tmpParentId;
        if (_cursor.isNull(_cursorIndexOfStartAt)) {
          _tmpParentId = null;
        } else {
          _tmpParentId = _cursor.getLong(_cursorIndexOfStartAt);
        }
        _result.setParentId(_tmpParentId);
        final boolean _tmpIsDeleted;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfDisabled);
        _tmpIsDeleted = _tmp_6 != 0;
        _result.setDeleted(_tmpIsDeleted);
      } else {
        _result = null;
      }
      // The caller receives either a fully set entity or null, never a partly filled one, since
      // every setter runs before this return.
      return _result;
    } finally {
      _cursor.close();
      // This statement serves one call only, so it is released right away, unlike the Flowable
      // queries that keep theirs until finalization.
      _statement.release();
    }
  }
}

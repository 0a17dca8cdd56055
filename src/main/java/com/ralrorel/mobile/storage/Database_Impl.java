/*
 * Backs the abstract Database with a Room-managed SQLite schema of thirteen tables. It also hands
 * out one DAO of each kind, built on first request and shared after that. Room obtains the open
 * helper from createOpenHelper, whose delegate creates, drops, validates and opens the schema;
 * onOpen turns on foreign keys and starts the invalidation tracker built from the same table list.
 * Ten tables reference Destinations through ON DELETE CASCADE, so removing a destination clears
 * its dependent rows. The table list is repeated in the tracker, create, drop, validate and clear
 * code and must stay identical in all of them.
 */
package com.ralrorel.mobile.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.ralrorel.mobile.storage.dao.AnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.AnalyzedResourceDaoImpl;
import com.ralrorel.mobile.storage.dao.AnalyzedResourceStatisticsDao;
import com.ralrorel.mobile.storage.dao.ItemDao;
import com.ralrorel.mobile.storage.dao.BackedUpResourceDao;
import com.ralrorel.mobile.storage.dao.BackedUpResourceDaoImpl;
import com.ralrorel.mobile.storage.dao.ScheduledJobDao;
import com.ralrorel.mobile.storage.dao.BackupVersionDao;
import com.ralrorel.mobile.storage.dao.BackupVersionDaoImpl;
import com.ralrorel.mobile.storage.dao.ConfigDao;
import com.ralrorel.mobile.storage.dao.DestinationDaoImpl;
import com.ralrorel.mobile.storage.dao.DestinationIpDao;
import com.ralrorel.mobile.storage.dao.MapDao;
import com.ralrorel.mobile.storage.dao.MapDaoImpl;
import com.ralrorel.mobile.storage.dao.PresentAnalyzedResourceDao;
import com.ralrorel.mobile.storage.dao.PresentAnalyzedResourceDaoImpl;
import com.ralrorel.mobile.storage.dao.RecordDao;
import com.ralrorel.mobile.storage.dao.ResourceTypesDao;
import com.ralrorel.mobile.storage.dao.ResourceTypesDaoImpl;
import com.ralrorel.mobile.storage.dao.RoomBackupDao;
import com.ralrorel.mobile.storage.dao.RoomDestinationIpDao;
import com.ralrorel.mobile.storage.dao.ServerDao;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every DAO getter locks on this instance, so first calls to different getters from different
 * threads briefly wait on each other. Later calls read the volatile field and take no lock.
 */
public final class Database_Impl extends Database {
  /**
   * Filled by backedUpResourceDao() with a BackedUpResourceDaoImpl and null until then. Volatile,
   * so a thread that reads it as non-null also sees a fully constructed DAO.
   */
  private volatile BackedUpResourceDao backupDao;

  /**
   * Filled by backupVersionDao() with a BackupVersionDaoImpl on its first call.
   */
  private volatile BackupVersionDao destinationIpDao;

  /**
   * Filled by resourceTypesDao() with a ResourceTypesDaoImpl on its first call.
   */
  private volatile ResourceTypesDao resourceTypesDao;

  /**
   * Filled by analyzedResourceDao() with an AnalyzedResourceDaoImpl on its first call.
   */
  private volatile AnalyzedResourceDao analyzedResourceDao;

  /**
   * Filled by itemDao() with an AnalyzedResourceStatisticsDao constructed directly from that type.
   */
  private volatile AnalyzedResourceStatisticsDao destinationDao;

  /**
   * Filled by presentAnalyzedResourceDao() with a PresentAnalyzedResourceDaoImpl on its first
   * call.
   */
  private volatile PresentAnalyzedResourceDao presentAnalyzedResourceDao;

  /**
   * Filled by recordDao() with a DestinationDaoImpl, held through the RecordDao type.
   */
  private volatile RecordDao mapsDao;

  /**
   * Filled by destinationIpDao() with a RoomDestinationIpDao on its first call.
   */
  private volatile DestinationIpDao serverDao;

  /**
   * Filled by scheduledJobDao() with a RoomBackupDao, held through the ScheduledJobDao type.
   */
  private volatile ScheduledJobDao unstructuredDataDao;

  /**
   * Filled by getServerDao() with a ServerDao, held through the ConfigDao type.
   */
  private volatile ConfigDao backedUpResourceDao;

  /**
   * Filled by mapsDao() with a MapDaoImpl on its first call.
   */
  private volatile MapDao periodicOperationDao;

  /**
   * Returns the one ScheduledJobDao for this database, a RoomBackupDao bound to it. It is created
   * on the first call with double-checked locking, and every later call returns that same object.
   */
  @Override
  public ScheduledJobDao scheduledJobDao() {
    // Fast path: once the DAO is published, the volatile read returns it without taking the lock.
    if (unstructuredDataDao != null) {
      return unstructuredDataDao;
    } else {
      // The lock plus the second null check stop two threads that both saw null from each building
      // a DAO. The thread that arrives second returns the instance the first one stored.
      synchronized(this) {
        if(unstructuredDataDao == null) {
          unstructuredDataDao = new RoomBackupDao(this);
        }
        // Reads the field again inside the lock, so the creating thread and any waiting thread
        // return the same stored instance.
        return unstructuredDataDao;
      }
    }
  }

  /**
   * Same lazy pattern as scheduledJobDao, yielding a RoomDestinationIpDao constructed with this
   * database.
   */
  @Override
  public DestinationIpDao destinationIpDao() {
    if (serverDao != null) {
      return serverDao;
    } else {
      synchronized(this) {
        if(serverDao == null) {
          serverDao = new RoomDestinationIpDao(this);
        }
        return serverDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a DestinationDaoImpl through the RecordDao type; its field is
   * checked both before and after taking the lock.
   */
  @Override
  public RecordDao recordDao() {
    if (mapsDao != null) {
      return mapsDao;
    } else {
      synchronized(this) {
        if(mapsDao == null) {
          mapsDao = new DestinationDaoImpl(this);
        }
        return mapsDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a MapDaoImpl shared by all callers.
   */
  @Override
  public MapDao mapsDao() {
    if (periodicOperationDao != null) {
      return periodicOperationDao;
    } else {
      synchronized(this) {
        if(periodicOperationDao == null) {
          periodicOperationDao = new MapDaoImpl(this);
        }
        return periodicOperationDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a PresentAnalyzedResourceDaoImpl shared by all callers.
   */
  @Override
  public PresentAnalyzedResourceDao presentAnalyzedResourceDao() {
    if (presentAnalyzedResourceDao != null) {
      return presentAnalyzedResourceDao;
    } else {
      synchronized(this) {
        if(presentAnalyzedResourceDao == null) {
          presentAnalyzedResourceDao = new PresentAnalyzedResourceDaoImpl(this);
        }
        return presentAnalyzedResourceDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a ResourceTypesDaoImpl shared by all callers.
   */
  @Override
  public ResourceTypesDao resourceTypesDao() {
    if (resourceTypesDao != null) {
      return resourceTypesDao;
    } else {
      synchronized(this) {
        if(resourceTypesDao == null) {
          resourceTypesDao = new ResourceTypesDaoImpl(this);
        }
        return resourceTypesDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a ServerDao through the ConfigDao type.
   */
  @Override
  public ConfigDao getServerDao() {
    if (backedUpResourceDao != null) {
      return backedUpResourceDao;
    } else {
      synchronized(this) {
        if(backedUpResourceDao == null) {
          backedUpResourceDao = new ServerDao(this);
        }
        return backedUpResourceDao;
      }
    }
  }

  /**
   * Builds the tracker Room uses to tell observers which tables changed. It only knows the
   * thirteen names given here, so a table added to createAllTables but left out of this list is
   * not tracked.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No table here is backed by a shadow table and no view depends on one, so both maps start
    // empty with capacity zero.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BackedUpResource","BackedUpResourceBackupVersion","AnalyzedResource","AnalyzedResourceStatistics","PresentAnalyzedResource","ResourceTypesScheduledForAnalysis","UnstructuredData","Destinations","DestinationIp","Backups","Servers","Maps","PeriodicOperation");
  }

  /**
   * Room calls this while initializing the database. It wraps the schema delegate in a
   * RoomOpenHelper and asks the configured factory for a SupportSQLiteOpenHelper with that
   * callback, so every create, upgrade and open of the file runs through the delegate below.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate gets schema version 52; Room compares it with the file's version to decide
    // between creating, migrating or, if the configuration allows, rebuilding. The first string
    // after the delegate must equal the identity hash inserted in createAllTables, and the second
    // is the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(52) {
      // Runs only for a new or rebuilt file. IF NOT EXISTS makes each statement a no-op when its
      // table or index is already there.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Keyed by destination, id and type together, so one id can appear once per type per
        // destination. For example, (d, "a", 1) and (d, "a", 2) can both exist. Deleting the
        // destination deletes these rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BackedUpResource` (`destinationItemId` TEXT NOT NULL, `id` TEXT NOT NULL, `type` INTEGER NOT NULL, `hash` INTEGER NOT NULL, `serverItemId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `id`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per destination holding a single backupId; a second insert for the same
        // destination violates the primary key unless it replaces the first.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BackedUpResourceBackupVersion` (`destinationItemId` TEXT NOT NULL, `backupId` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // AUTOINCREMENT means SQLite never reuses an id after a delete. parentPath, serverItemId,
        // hash and resourceData may be null here, whereas hash and serverItemId are required in
        // BackedUpResource.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyzedResource` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `destinationItemId` TEXT NOT NULL, `resourceId` TEXT NOT NULL, `type` INTEGER NOT NULL, `state` INTEGER NOT NULL, `parentPath` TEXT, `serverItemId` TEXT, `hash` INTEGER, `resourceData` TEXT, `uploaded` INTEGER NOT NULL, FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // onValidateSchema expects this unique index with exactly this name and column order, so a
        // change here must be mirrored there.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_AnalyzedResource_destinationItemId_id_type` ON `AnalyzedResource` (`destinationItemId`, `id`, `type`)");
        // Keyed by destination and type, so each destination holds at most one statistics row per
        // type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AnalyzedResourceStatistics` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `addedItemsDataSize` INTEGER NOT NULL, `addedItemsDataUploadedSize` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`, `type`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PresentAnalyzedResource` (`destinationItemId` TEXT NOT NULL, `type` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `type`, `id`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // One row per destination; deleting the destination removes it through the cascade.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ResourceTypesScheduledForAnalysis` (`destinationItemId` TEXT NOT NULL, `analyzedResources` INTEGER NOT NULL, PRIMARY KEY(`destinationItemId`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Child of AnalyzedResource rather than Destinations. Deleting a destination cascades to
        // its AnalyzedResource rows and from there to these rows, two levels deep.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UnstructuredData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `typeId` INTEGER NOT NULL, `data` TEXT NOT NULL, `type` INTEGER, `size` INTEGER NOT NULL, `uploadAsChunks` INTEGER NOT NULL, FOREIGN KEY(`parentId`) REFERENCES `AnalyzedResource`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index on parentId lets SQLite find child rows during that cascade without scanning
        // the whole table.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_UnstructuredData_parentId` ON `UnstructuredData` (`parentId`)");
        // The primary key spans id, type and origin, yet every referencing table points at id
        // alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Destinations` (`id` TEXT NOT NULL, `type` INTEGER NOT NULL, `origin` TEXT NOT NULL, `meta` TEXT, PRIMARY KEY(`id`, `type`, `origin`))");
        // SQLite only accepts a foreign key whose parent columns are the primary key or carry a
        // unique index, so this index lets other tables reference Destinations(id). It also makes
        // id unique on its own, so two rows that differ only in type or origin are rejected.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Destinations_id` ON `Destinations` (`id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DestinationIp` (`destinationItemId` TEXT NOT NULL, `ip` TEXT NOT NULL, PRIMARY KEY(`destinationItemId`, `ip`), FOREIGN KEY(`destinationItemId`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Primary key is (id, archiveId), and id also serves as the foreign key to Destinations.
        // startAt is the only nullable column among the twenty-four.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Backups` (`archiveId` TEXT NOT NULL, `backupId` INTEGER NOT NULL, `deviceName` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `possibleResources` INTEGER NOT NULL, `desiredResources` INTEGER NOT NULL, `encrypted` INTEGER NOT NULL, `archiveSize` INTEGER NOT NULL, `creationTime` TEXT NOT NULL, `commitTime` TEXT NOT NULL, `committed` INTEGER NOT NULL, `compressedSize` INTEGER NOT NULL, `userDataSize` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `error` TEXT NOT NULL, `hasResourcesToBackUp` INTEGER NOT NULL, `firstBackupStarted` INTEGER NOT NULL, `backedUpResources` INTEGER NOT NULL, `pauseType` INTEGER NOT NULL, `lastBackupFailureType` INTEGER NOT NULL, `attempts` INTEGER NOT NULL, `startAt` INTEGER, `disabled` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`, `archiveId`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Because id is unique on its own, a destination has at most one Backups row even though
        // the primary key also includes archiveId.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Backups_id` ON `Backups` (`id`)");
        // from is an SQL keyword, and the backtick quoting used for every column name lets it
        // serve as a column name. id is both the primary key and the link to Destinations.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Servers` (`from` TEXT NOT NULL, `origin` TEXT NOT NULL, `ams` TEXT, `bonjourServiceName` TEXT, `fingerprint` TEXT, `discoveryHost` TEXT, `discoveryPort` INTEGER, `checkCertificate` INTEGER NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // onValidateSchema expects a unique index of exactly this name on id, so the two must
        // change together.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Servers_id` ON `Servers` (`id`)");
        // One row per destination id, with both other columns required text.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Maps` (`archivePasswords` TEXT NOT NULL, `tokens` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`id`) REFERENCES `Destinations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Maps_id` ON `Maps` (`id`)");
        // The only table besides Destinations with no foreign key, so deleting destinations never
        // touches it. Its integer id has no AUTOINCREMENT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PeriodicOperation` (`id` INTEGER NOT NULL, `startAt` INTEGER, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. The row written next records the identity hash that a later
        // open compares with the one passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at this fixed id even when createAllTables runs
        // again after a destructive drop, which leaves room_master_table in place.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd8918eeb975614b96098b74a7a8db36c')");
      }

      // Used for a destructive rebuild: drops the thirteen entity tables but not
      // room_master_table, then notifies each callback. IF EXISTS lets it run on a partly built
      // file.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BackedUpResource`");
        _db.execSQL("DROP TABLE IF EXISTS `BackedUpResourceBackupVersion`");
        _db.execSQL("DROP TABLE IF EXISTS `AnalyzedResource`");
        _db.execSQL("DROP TABLE IF EXISTS `AnalyzedResourceStatistics`");
        _db.execSQL("DROP TABLE IF EXISTS `PresentAnalyzedResource`");
        _db.execSQL("DROP TABLE IF EXISTS `ResourceTypesScheduledForAnalysis`");
        _db.execSQL("DROP TABLE IF EXISTS `UnstructuredData`");
        _db.execSQL("DROP TABLE IF EXISTS `Destinations`");
        _db.execSQL("DROP TABLE IF EXISTS `DestinationIp`");
        _db.execSQL("DROP TABLE IF EXISTS `Backups`");
        _db.execSQL("DROP TABLE IF EXISTS `Servers`");
        _db.execSQL("DROP TABLE IF EXISTS `Maps`");
        _db.execSQL("DROP TABLE IF EXISTS `PeriodicOperation`");
        // The null check covers a database built without callbacks. The loop walks the list by
        // index with a size taken once at the start.
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs only for a newly created file, after the tables exist. It just forwards to the
      // callbacks, so seed data belongs in a callback's onCreate.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Publishes the connection to the base class first, so code reached from the callbacks
        // below can already use it.
        Database_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        Database_Impl.this.internalInitInvalidationTracker(_db);
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations and removes FTS sync triggers so migrations can alter tables; none
      // of the tables created here is an FTS table.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // For each table it builds the expected description and compares it with what TableInfo.read
      // finds in the file, covering columns, foreign keys and indices. It returns at the first
      // table that differs, and reports success only when all thirteen match.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // TableInfo.Column takes the name, SQL type, not-null flag, primary-key position (0
        // outside the key), default value and createdFrom. The key (destinationItemId, id, type)
        // gives positions 1, 2 and 3; hash and serverItemId get 0.
        final HashMap<String, TableInfo.Column> _columnsBackedUpResource = new HashMap<String, TableInfo.Column>(5);
        _columnsBackedUpResource.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        _columnsBackedUpResource.put("id", new TableInfo.Column("id", "TEXT", true, 2, null, 1));
        _columnsBackedUpResource.put("type", new TableInfo.Column("type", "INTEGER", true, 3, null, 1));
        _columnsBackedUpResource.put("hash", new TableInfo.Column("hash", "INTEGER", true, 0, null, 1));
        _columnsBackedUpResource.put("serverItemId", new TableInfo.Column("serverItemId", "TEXT", true, 0, null, 1));
        // TableInfo.ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action,
        // the child columns and the parent columns, mirroring the clause in createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackedUpResource = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBackedUpResource.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        // Empty because BackedUpResource declares no index of its own.
        final HashSet<TableInfo.Index> _indicesBackedUpResource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackedUpResource = new TableInfo("BackedUpResource", _columnsBackedUpResource, _foreignKeysBackedUpResource, _indicesBackedUpResource);
        // Reads the live definition of the table from the open file.
        final TableInfo _existingBackedUpResource = TableInfo.read(_db, "BackedUpResource");
        // The first mismatch ends validation, so tables after it are not inspected in that run.
        if (! _infoBackedUpResource.equals(_existingBackedUpResource)) {
          // The message names the table and its entity class, then prints the expected and found
          // descriptions. Room reports it when it refuses to open the file.
          return new RoomOpenHelper.ValidationResult(false, "BackedUpResource(com.ralrorel.mobile.storage.entity.BackedUpResourceEntity).\n"
                  + " Expected:\n" + _infoBackedUpResource + "\n"
                  + " Found:\n" + _existingBackedUpResource);
        }
        final HashMap<String, TableInfo.Column> _columnsBackedUpResourceBackupVersion = new HashMap<String, TableInfo.Column>(2);
        _columnsBackedUpResourceBackupVersion.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        _columnsBackedUpResourceBackupVersion.put("backupId", new TableInfo.Column("backupId", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackedUpResourceBackupVersion = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBackedUpResourceBackupVersion.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBackedUpResourceBackupVersion = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBackedUpResourceBackupVersion = new TableInfo("BackedUpResourceBackupVersion", _columnsBackedUpResourceBackupVersion, _foreignKeysBackedUpResourceBackupVersion, _indicesBackedUpResourceBackupVersion);
        final TableInfo _existingBackedUpResourceBackupVersion = TableInfo.read(_db, "BackedUpResourceBackupVersion");
        if (! _infoBackedUpResourceBackupVersion.equals(_existingBackedUpResourceBackupVersion)) {
          return new RoomOpenHelper.ValidationResult(false, "BackedUpResourceBackupVersion(com.ralrorel.mobile.storage.entity.BackedUpResourceBackupIdEntity).\n"
                  + " Expected:\n" + _infoBackedUpResourceBackupVersion + "\n"
                  + " Found:\n" + _existingBackedUpResourceBackupVersion);
        }
        final HashMap<String, TableInfo.Column> _columnsAnalyzedResource = new HashMap<String, TableInfo.Column>(10);
        // id is the sole primary-key column, so it alone gets position 1 and every other column
        // gets 0.
        _columnsAnalyzedResource.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAnalyzedResource.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 0, null, 1));
        _columnsAnalyzedResource.put("resourceId", new TableInfo.Column("resourceId", "TEXT", true, 0, null, 1));
        _columnsAnalyzedResource.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAnalyzedResource.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
        // The not-null flag is false exactly for the four columns declared without NOT NULL in
        // createAllTables.
        _columnsAnalyzedResource.put("parentPath", new TableInfo.Column("parentPath", "TEXT", false, 0, null, 1));
        _columnsAnalyzedResource.put("serverItemId", new TableInfo.Column("serverItemId", "TEXT", false, 0, null, 1));
        _columnsAnalyzedResource.put("hash", new TableInfo.Column("hash", "INTEGER", false, 0, null, 1));
        _columnsAnalyzedResource.put("resourceData", new TableInfo.Column("resourceData", "TEXT", false, 0, null, 1));
        _columnsAnalyzedResource.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyzedResource = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAnalyzedResource.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAnalyzedResource = new HashSet<TableInfo.Index>(1);
        // TableInfo.Index takes the name, the unique flag and the ordered columns, which must
        // match the CREATE UNIQUE INDEX statement exactly.
        _indicesAnalyzedResource.add(new TableInfo.Index("index_AnalyzedResource_destinationItemId_id_type", true, Arrays.asList("destinationItemId", "id", "type")));
        final TableInfo _infoAnalyzedResource = new TableInfo("AnalyzedResource", _columnsAnalyzedResource, _foreignKeysAnalyzedResource, _indicesAnalyzedResource);
        final TableInfo _existingAnalyzedResource = TableInfo.read(_db, "AnalyzedResource");
        if (! _infoAnalyzedResource.equals(_existingAnalyzedResource)) {
          return new RoomOpenHelper.ValidationResult(false, "AnalyzedResource(com.ralrorel.mobile.storage.entity.AnalyzedResourceEntity).\n"
                  + " Expected:\n" + _infoAnalyzedResource + "\n"
                  + " Found:\n" + _existingAnalyzedResource);
        }
        final HashMap<String, TableInfo.Column> _columnsAnalyzedResourceStatistics = new HashMap<String, TableInfo.Column>(4);
        _columnsAnalyzedResourceStatistics.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        // Positions 1 and 2 follow PRIMARY KEY(destinationItemId, type).
        _columnsAnalyzedResourceStatistics.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        _columnsAnalyzedResourceStatistics.put("addedItemsDataSize", new TableInfo.Column("addedItemsDataSize", "INTEGER", true, 0, null, 1));
        _columnsAnalyzedResourceStatistics.put("addedItemsDataUploadedSize", new TableInfo.Column("addedItemsDataUploadedSize", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnalyzedResourceStatistics = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysAnalyzedResourceStatistics.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAnalyzedResourceStatistics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnalyzedResourceStatistics = new TableInfo("AnalyzedResourceStatistics", _columnsAnalyzedResourceStatistics, _foreignKeysAnalyzedResourceStatistics, _indicesAnalyzedResourceStatistics);
        final TableInfo _existingAnalyzedResourceStatistics = TableInfo.read(_db, "AnalyzedResourceStatistics");
        if (! _infoAnalyzedResourceStatistics.equals(_existingAnalyzedResourceStatistics)) {
          return new RoomOpenHelper.ValidationResult(false, "AnalyzedResourceStatistics(com.ralrorel.mobile.storage.entity.AnalyzedResourceStatisticsEntity).\n"
                  + " Expected:\n" + _infoAnalyzedResourceStatistics + "\n"
                  + " Found:\n" + _existingAnalyzedResourceStatistics);
        }
        final HashMap<String, TableInfo.Column> _columnsPresentAnalyzedResource = new HashMap<String, TableInfo.Column>(3);
        _columnsPresentAnalyzedResource.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        _columnsPresentAnalyzedResource.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        // id takes position 3 because it comes last in PRIMARY KEY(destinationItemId, type, id).
        _columnsPresentAnalyzedResource.put("id", new TableInfo.Column("id", "TEXT", true, 3, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPresentAnalyzedResource = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPresentAnalyzedResource.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPresentAnalyzedResource = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPresentAnalyzedResource = new TableInfo("PresentAnalyzedResource", _columnsPresentAnalyzedResource, _foreignKeysPresentAnalyzedResource, _indicesPresentAnalyzedResource);
        final TableInfo _existingPresentAnalyzedResource = TableInfo.read(_db, "PresentAnalyzedResource");
        if (! _infoPresentAnalyzedResource.equals(_existingPresentAnalyzedResource)) {
          return new RoomOpenHelper.ValidationResult(false, "PresentAnalyzedResource(com.ralrorel.mobile.storage.entity.PresentAnalyzedResourceEntity).\n"
                  + " Expected:\n" + _infoPresentAnalyzedResource + "\n"
                  + " Found:\n" + _existingPresentAnalyzedResource);
        }
        final HashMap<String, TableInfo.Column> _columnsResourceTypesScheduledForAnalysis = new HashMap<String, TableInfo.Column>(2);
        _columnsResourceTypesScheduledForAnalysis.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        _columnsResourceTypesScheduledForAnalysis.put("analyzedResources", new TableInfo.Column("analyzedResources", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResourceTypesScheduledForAnalysis = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysResourceTypesScheduledForAnalysis.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesResourceTypesScheduledForAnalysis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResourceTypesScheduledForAnalysis = new TableInfo("ResourceTypesScheduledForAnalysis", _columnsResourceTypesScheduledForAnalysis, _foreignKeysResourceTypesScheduledForAnalysis, _indicesResourceTypesScheduledForAnalysis);
        final TableInfo _existingResourceTypesScheduledForAnalysis = TableInfo.read(_db, "ResourceTypesScheduledForAnalysis");
        if (! _infoResourceTypesScheduledForAnalysis.equals(_existingResourceTypesScheduledForAnalysis)) {
          return new RoomOpenHelper.ValidationResult(false, "ResourceTypesScheduledForAnalysis(com.ralrorel.mobile.storage.entity.ResourceTypesScheduledForAnalysisEntity).\n"
                  + " Expected:\n" + _infoResourceTypesScheduledForAnalysis + "\n"
                  + " Found:\n" + _existingResourceTypesScheduledForAnalysis);
        }
        final HashMap<String, TableInfo.Column> _columnsUnstructuredData = new HashMap<String, TableInfo.Column>(7);
        _columnsUnstructuredData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsUnstructuredData.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
        _columnsUnstructuredData.put("typeId", new TableInfo.Column("typeId", "INTEGER", true, 0, null, 1));
        _columnsUnstructuredData.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsUnstructuredData.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsUnstructuredData.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsUnstructuredData.put("uploadAsChunks", new TableInfo.Column("uploadAsChunks", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUnstructuredData = new HashSet<TableInfo.ForeignKey>(1);
        // The parent here is AnalyzedResource(id), matching the two-level cascade set up in
        // createAllTables.
        _foreignKeysUnstructuredData.add(new TableInfo.ForeignKey("AnalyzedResource", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUnstructuredData = new HashSet<TableInfo.Index>(1);
        // A non-unique index, so the flag is false, unlike the other indices checked here.
        _indicesUnstructuredData.add(new TableInfo.Index("index_UnstructuredData_parentId", false, Arrays.asList("parentId")));
        final TableInfo _infoUnstructuredData = new TableInfo("UnstructuredData", _columnsUnstructuredData, _foreignKeysUnstructuredData, _indicesUnstructuredData);
        final TableInfo _existingUnstructuredData = TableInfo.read(_db, "UnstructuredData");
        if (! _infoUnstructuredData.equals(_existingUnstructuredData)) {
          return new RoomOpenHelper.ValidationResult(false, "UnstructuredData(com.ralrorel.mobile.storage.entity.UnstructuredDataEntity).\n"
                  + " Expected:\n" + _infoUnstructuredData + "\n"
                  + " Found:\n" + _existingUnstructuredData);
        }
        final HashMap<String, TableInfo.Column> _columnsDestinations = new HashMap<String, TableInfo.Column>(4);
        // Positions 1 to 3 follow the PRIMARY KEY(id, type, origin) order.
        _columnsDestinations.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsDestinations.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        _columnsDestinations.put("origin", new TableInfo.Column("origin", "TEXT", true, 3, null, 1));
        _columnsDestinations.put("meta", new TableInfo.Column("meta", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDestinations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDestinations = new HashSet<TableInfo.Index>(1);
        // The unique index on id is what the foreign keys into Destinations rely on, so it is
        // checked like any column.
        _indicesDestinations.add(new TableInfo.Index("index_Destinations_id", true, Arrays.asList("id")));
        final TableInfo _infoDestinations = new TableInfo("Destinations", _columnsDestinations, _foreignKeysDestinations, _indicesDestinations);
        final TableInfo _existingDestinations = TableInfo.read(_db, "Destinations");
        if (! _infoDestinations.equals(_existingDestinations)) {
          return new RoomOpenHelper.ValidationResult(false, "Destinations(com.ralrorel.mobile.storage.entity.DestinationEntity).\n"
                  + " Expected:\n" + _infoDestinations + "\n"
                  + " Found:\n" + _existingDestinations);
        }
        final HashMap<String, TableInfo.Column> _columnsDestinationIp = new HashMap<String, TableInfo.Column>(2);
        _columnsDestinationIp.put("destinationItemId", new TableInfo.Column("destinationItemId", "TEXT", true, 1, null, 1));
        _columnsDestinationIp.put("ip", new TableInfo.Column("ip", "TEXT", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDestinationIp = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDestinationIp.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("destinationItemId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDestinationIp = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDestinationIp = new TableInfo("DestinationIp", _columnsDestinationIp, _foreignKeysDestinationIp, _indicesDestinationIp);
        final TableInfo _existingDestinationIp = TableInfo.read(_db, "DestinationIp");
        if (! _infoDestinationIp.equals(_existingDestinationIp)) {
          return new RoomOpenHelper.ValidationResult(false, "DestinationIp(com.ralrorel.mobile.storage.entity.DestinationIpEntity).\n"
                  + " Expected:\n" + _infoDestinationIp + "\n"
                  + " Found:\n" + _existingDestinationIp);
        }
        final HashMap<String, TableInfo.Column> _columnsBackups = new HashMap<String, TableInfo.Column>(24);
        // archiveId gets position 2 and id gets position 1, following PRIMARY KEY(id, archiveId)
        // rather than the order the columns are declared in.
        _columnsBackups.put("archiveId", new TableInfo.Column("archiveId", "TEXT", true, 2, null, 1));
        _columnsBackups.put("backupId", new TableInfo.Column("backupId", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("deviceName", new TableInfo.Column("deviceName", "TEXT", true, 0, null, 1));
        _columnsBackups.put("deviceId", new TableInfo.Column("deviceId", "TEXT", true, 0, null, 1));
        _columnsBackups.put("possibleResources", new TableInfo.Column("possibleResources", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("desiredResources", new TableInfo.Column("desiredResources", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("encrypted", new TableInfo.Column("encrypted", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("archiveSize", new TableInfo.Column("archiveSize", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("creationTime", new TableInfo.Column("creationTime", "TEXT", true, 0, null, 1));
        _columnsBackups.put("commitTime", new TableInfo.Column("commitTime", "TEXT", true, 0, null, 1));
        _columnsBackups.put("committed", new TableInfo.Column("committed", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("compressedSize", new TableInfo.Column("compressedSize", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("userDataSize", new TableInfo.Column("userDataSize", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("error", new TableInfo.Column("error", "TEXT", true, 0, null, 1));
        _columnsBackups.put("hasResourcesToBackUp", new TableInfo.Column("hasResourcesToBackUp", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("firstBackupStarted", new TableInfo.Column("firstBackupStarted", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("backedUpResources", new TableInfo.Column("backedUpResources", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("pauseType", new TableInfo.Column("pauseType", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("lastBackupFailureType", new TableInfo.Column("lastBackupFailureType", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("attempts", new TableInfo.Column("attempts", "INTEGER", true, 0, null, 1));
        // The only entry in this table with the not-null flag false, matching the nullable startAt
        // column.
        _columnsBackups.put("startAt", new TableInfo.Column("startAt", "INTEGER", false, 0, null, 1));
        _columnsBackups.put("disabled", new TableInfo.Column("disabled", "INTEGER", true, 0, null, 1));
        _columnsBackups.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBackups = new HashSet<TableInfo.ForeignKey>(1);
        // Here the child column is id itself, so the Backups key column doubles as the link to its
        // destination.
        _foreignKeysBackups.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBackups = new HashSet<TableInfo.Index>(1);
        _indicesBackups.add(new TableInfo.Index("index_Backups_id", true, Arrays.asList("id")));
        final TableInfo _infoBackups = new TableInfo("Backups", _columnsBackups, _foreignKeysBackups, _indicesBackups);
        final TableInfo _existingBackups = TableInfo.read(_db, "Backups");
        if (! _infoBackups.equals(_existingBackups)) {
          return new RoomOpenHelper.ValidationResult(false, "Backups(com.ralrorel.mobile.storage.entity.BackupEntity).\n"
                  + " Expected:\n" + _infoBackups + "\n"
                  + " Found:\n" + _existingBackups);
        }
        final HashMap<String, TableInfo.Column> _columnsServers = new HashMap<String, TableInfo.Column>(9);
        // The map keys are plain column names; backticks appear only in the SQL text.
        _columnsServers.put("from", new TableInfo.Column("from", "TEXT", true, 0, null, 1));
        _columnsServers.put("origin", new TableInfo.Column("origin", "TEXT", true, 0, null, 1));
        _columnsServers.put("ams", new TableInfo.Column("ams", "TEXT", false, 0, null, 1));
        _columnsServers.put("bonjourServiceName", new TableInfo.Column("bonjourServiceName", "TEXT", false, 0, null, 1));
        _columnsServers.put("fingerprint", new TableInfo.Column("fingerprint", "TEXT", false, 0, null, 1));
        _columnsServers.put("discoveryHost", new TableInfo.Column("discoveryHost", "TEXT", false, 0, null, 1));
        _columnsServers.put("discoveryPort", new TableInfo.Column("discoveryPort", "INTEGER", false, 0, null, 1));
        // checkCertificate is required while the discovery fields above it may be null.
        _columnsServers.put("checkCertificate", new TableInfo.Column("checkCertificate", "INTEGER", true, 0, null, 1));
        _columnsServers.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysServers = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysServers.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesServers = new HashSet<TableInfo.Index>(1);
        _indicesServers.add(new TableInfo.Index("index_Servers_id", true, Arrays.asList("id")));
        final TableInfo _infoServers = new TableInfo("Servers", _columnsServers, _foreignKeysServers, _indicesServers);
        final TableInfo _existingServers = TableInfo.read(_db, "Servers");
        if (! _infoServers.equals(_existingServers)) {
          return new RoomOpenHelper.ValidationResult(false, "Servers(com.ralrorel.mobile.storage.entity.ServerEntity).\n"
                  + " Expected:\n" + _infoServers + "\n"
                  + " Found:\n" + _existingServers);
        }
        final HashMap<String, TableInfo.Column> _columnsMaps = new HashMap<String, TableInfo.Column>(3);
        _columnsMaps.put("archivePasswords", new TableInfo.Column("archivePasswords", "TEXT", true, 0, null, 1));
        _columnsMaps.put("tokens", new TableInfo.Column("tokens", "TEXT", true, 0, null, 1));
        // id is both the only key column and the foreign-key column, as in Servers.
        _columnsMaps.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMaps = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysMaps.add(new TableInfo.ForeignKey("Destinations", "CASCADE", "NO ACTION", Arrays.asList("id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesMaps = new HashSet<TableInfo.Index>(1);
        _indicesMaps.add(new TableInfo.Index("index_Maps_id", true, Arrays.asList("id")));
        final TableInfo _infoMaps = new TableInfo("Maps", _columnsMaps, _foreignKeysMaps, _indicesMaps);
        final TableInfo _existingMaps = TableInfo.read(_db, "Maps");
        if (! _infoMaps.equals(_existingMaps)) {
          return new RoomOpenHelper.ValidationResult(false, "Maps(com.ralrorel.mobile.storage.entity.MapsEntity).\n"
                  + " Expected:\n" + _infoMaps + "\n"
                  + " Found:\n" + _existingMaps);
        }
        final HashMap<String, TableInfo.Column> _columnsPeriodicOperation = new HashMap<String, TableInfo.Column>(2);
        // Neither foreign keys nor indices exist for this table, so both sets below stay empty.
        _columnsPeriodicOperation.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPeriodicOperation.put("startAt", new TableInfo.Column("startAt", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPeriodicOperation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPeriodicOperation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPeriodicOperation = new TableInfo("PeriodicOperation", _columnsPeriodicOperation, _foreignKeysPeriodicOperation, _indicesPeriodicOperation);
        final TableInfo _existingPeriodicOperation = TableInfo.read(_db, "PeriodicOperation");
        if (! _infoPeriodicOperation.equals(_existingPeriodicOperation)) {
          return new RoomOpenHelper.ValidationResult(false, "PeriodicOperation(com.ralrorel.mobile.storage.entity.PeriodicOperationEntity).\n"
                  + " Expected:\n" + _infoPeriodicOperation + "\n"
                  + " Found:\n" + _existingPeriodicOperation);
        }
        // Reached only when all thirteen tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty; no work is done for this schema after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "d8918eeb975614b96098b74a7a8db36c", "9c885a9b22a5cc194448b0c12186343e");
    // The builder takes the context from the Room configuration. The name may be null, which the
    // framework treats as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    // Installing the RoomOpenHelper as the callback routes create, upgrade and open events into
    // the delegate above.
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory comes from the Room configuration, so the builder, not this method, chooses the
    // concrete helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row from all thirteen tables in one transaction, keeping the schema and
   * room_master_table, then tries to give freed space back to the file.
   */
  @Override
  public void clearAllTables() {
    // Room's check that this blocking work is not running on the main thread unless the builder
    // allowed it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // The same thirteen names as the other lists. A table left out keeps its rows unless a
      // cascade from a deleted parent removes them.
      for (String _table : new String[] {"BackedUpResource","BackedUpResourceBackupVersion","AnalyzedResource","AnalyzedResourceStatistics","PresentAnalyzedResource","ResourceTypesScheduledForAnalysis","UnstructuredData","Destinations","DestinationIp","Backups","Servers","Maps","PeriodicOperation"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Without this mark, endTransaction rolls back, so a failing DELETE leaves every table as it
      // was.
      super.setTransactionSuccessful();
    } finally {
      // Cleanup runs in finally, after the transaction has ended either way.
      super.endTransaction();
      // Forces a full WAL checkpoint so the deletions reach the main database file. The cursor is
      // closed at once because only the side effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so this is skipped when the caller still has
      // an outer transaction open on this connection.
      if (!_db.inTransaction()) {
        // Rebuilds the file to release the pages freed by the deletes.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Same lazy pattern as the other getters, yielding an AnalyzedResourceDaoImpl shared by all
   * callers.
   */
  @Override
  public AnalyzedResourceDao analyzedResourceDao() {
    if (analyzedResourceDao != null) {
      return analyzedResourceDao;
    } else {
      synchronized(this) {
        if(analyzedResourceDao == null) {
          analyzedResourceDao = new AnalyzedResourceDaoImpl(this);
        }
        return analyzedResourceDao;
      }
    }
  }

  /**
   * Same lazy pattern, but the AnalyzedResourceStatisticsDao type is constructed directly with
   * this database.
   */
  @Override
  public AnalyzedResourceStatisticsDao itemDao() {
    if (destinationDao != null) {
      return destinationDao;
    } else {
      synchronized(this) {
        if(destinationDao == null) {
          destinationDao = new AnalyzedResourceStatisticsDao(this);
        }
        return destinationDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a BackupVersionDaoImpl shared by all callers.
   */
  @Override
  public BackupVersionDao backupVersionDao() {
    if (destinationIpDao != null) {
      return destinationIpDao;
    } else {
      synchronized(this) {
        if(destinationIpDao == null) {
          destinationIpDao = new BackupVersionDaoImpl(this);
        }
        return destinationIpDao;
      }
    }
  }

  /**
   * Same lazy pattern, yielding a BackedUpResourceDaoImpl shared by all callers.
   */
  @Override
  public BackedUpResourceDao backedUpResourceDao() {
    if (backupDao != null) {
      return backupDao;
    } else {
      synchronized(this) {
        if(backupDao == null) {
          backupDao = new BackedUpResourceDaoImpl(this);
        }
        return backupDao;
      }
    }
  }
}

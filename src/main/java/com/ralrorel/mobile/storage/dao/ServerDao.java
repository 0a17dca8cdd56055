/*
 * Provides Room access to the Servers table. It inserts and updates ServerEntity rows and loads
 * one row by id into a ServerEntity. It also loads a DiscoveryConfigData that combines a server's
 * id, origin, service name and fingerprint with the ip strings stored for it in DestinationIp. The
 * constructor builds the statement adapters once against the shared RoomDatabase, and each write
 * runs inside its own transaction. getDiscoveryConfig runs both of its queries in one transaction,
 * so the ip lookup sees the same data as the server row. Entity properties map to differently
 * named columns, for example userName to from and enabled to checkCertificate.
 */
package com.ralrorel.mobile.storage.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrorel.mobile.storage.entity.ServerEntity;

import java.util.ArrayList;
import java.util.Set;

public final class ServerDao implements ConfigDao {
    /**
     * Database that every query and transaction in this class runs against; set once by the
     * constructor and never replaced.
     */
    private final RoomDatabase __db;

    /**
     * Builds the INSERT statement once and binds one ServerEntity per call to insert.
     */
    private final EntityInsertionAdapter<ServerEntity> __insertionAdapterOfServerEntity;

    /**
     * Runs the UPDATE keyed on id; used by update.
     */
    private final EntityDeletionOrUpdateAdapter<ServerEntity> __updateAdapterOfServerEntity;

    public ServerDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfServerEntity = new EntityInsertionAdapter<ServerEntity>(__db) {
            // Parameter positions 1 to 9 follow the column list in createQuery, so reordering one
            // side requires reordering the other. Null strings and a null port are bound as SQL
            // NULL.
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
                if (value.getUserName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserName());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getToken());
                }
                if (value.getHostName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHostName());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getVersion());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAddress());
                }
                if (value.getPort() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPort());
                }
                // The boolean enabled flag is stored in checkCertificate as 1 or 0.
                final int _tmp = value.isEnabled() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getId());
                }
            }

            @Override
            public String createQuery() {
                // OR FAIL makes a constraint conflict stop the statement with an error instead of
                // replacing or skipping the row. insert then never marks its transaction
                // successful, so it rolls back.
                return "INSERT OR FAIL INTO `Servers` (`from`,`origin`,`ams`,`bonjourServiceName`,`fingerprint`,`discoveryHost`,`discoveryPort`,`checkCertificate`,`id`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `Servers` WHERE `id` = ?";
            }
        };
        // The update binds the same nine columns as the insert, then binds the id once more for
        // the WHERE clause at position 10.
        this.__updateAdapterOfServerEntity = new EntityDeletionOrUpdateAdapter<ServerEntity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ServerEntity value) {
                if (value.getUserName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUserName());
                }
                if (value.getToken() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getToken());
                }
                if (value.getHostName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getHostName());
                }
                if (value.getDisplayName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDisplayName());
                }
                if (value.getVersion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getVersion());
                }
                if (value.getAddress() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getAddress());
                }
                if (value.getPort() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, value.getPort());
                }
                final int _tmp = value.isEnabled() ? 1 : 0;
                stmt.bindLong(8, _tmp);
                if (value.getId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getId());
                }
                // Position 10 is the WHERE id, so the row is found by the entity's own id. Because
                // SET writes that same id back, an update cannot change a server's id.
                if (value.getId() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getId());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Servers` SET `from` = ?,`origin` = ?,`ams` = ?,`bonjourServiceName` = ?,`fingerprint` = ?,`discoveryHost` = ?,`discoveryPort` = ?,`checkCertificate` = ?,`id` = ? WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Servers WHERE id = ?";
                return _query;
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM Servers";
                return _query;
            }
        };
    }

    /**
     * Fills each list in _map, keyed by server id, with the ip values from DestinationIp whose
     * destinationItemId equals that key. Lists for keys with no rows stay empty, and an empty map
     * runs no query.
     */
    private void fillDestinationIps(final ArrayMap<String, ArrayList<String>> _map) {
        final Set<String> __mapKeySet = _map.keySet();
        if (__mapKeySet.isEmpty()) {
            return;
        }
        // Maps with more than 999 keys are split into chunks of at most 999 and handled
        // recursively. This keeps each IN list within SQLite's default limit of 999 bound
        // parameters; for example, 2,500 keys run as chunks of 999, 999 and 502.
        if (_map.size() > 999) {
            ArrayMap<String, ArrayList<String>> _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                // When a chunk fills, it is queried and a fresh map is started. The chunk holds
                // the same ArrayList objects as _map, so the results land in the caller's lists.
                if (_tmpIndex == 999) {
                    fillDestinationIps(_tmpInnerMap);
                    _tmpIndex = 0;
                    _tmpInnerMap = new ArrayMap<String, ArrayList<String>>(999);
                }
            }
            // Queries the last partial chunk; this is skipped when the key count is an exact
            // multiple of 999.
            if (_tmpIndex > 0) {
                fillDestinationIps(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `ip`,`destinationItemId` FROM `DestinationIp` WHERE `destinationItemId` IN (");
        final int _inputSize = __mapKeySet.size();
        // Adds one ? placeholder per key, so the argument count equals the key count.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : __mapKeySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // This query opens no transaction of its own; inside getDiscoveryConfig it runs within
        // that method's transaction.
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "destinationItemId");
            // If the result has no destinationItemId column, nothing is filled; the finally block
            // still closes the cursor.
            if (_itemKeyIndex == -1) {
                return;
            }
            while (_cursor.moveToNext()) {
                // Rows are matched to lists by destinationItemId, and column 0 is ip because ip
                // comes first in the select list.
                final ArrayList<String> _tmpRelation = _map.get(_cursor.getString(_itemKeyIndex));
                if (_tmpRelation != null) {
                    _tmpRelation.add(_cursor.getString(0));
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Returns the first Servers row with this id as DiscoveryConfigData, or null when none
     * matches. A null id is bound as NULL, and id = NULL matches no row in SQL, so it yields null.
     */
    @Override
    public DiscoveryConfigData getDiscoveryConfig(final String id) {
        final String _sql = "SELECT id, origin, bonjourServiceName, fingerprint FROM Servers WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        // The transaction keeps the Servers read and the DestinationIp read consistent. It is
        // marked successful only after both finish, and endTransaction runs even if either read
        // throws.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
                final int _cursorIndexOfBonjourServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "bonjourServiceName");
                final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerprint");
                final ArrayMap<String, ArrayList<String>> _collectionDestinationIp = new ArrayMap<String, ArrayList<String>>();
                // The first pass only records each row's id as a key with an empty list. The
                // cursor is then rewound with moveToPosition(-1) so it can be read again.
                while (_cursor.moveToNext()) {
                    final String _tmpKey = _cursor.getString(_cursorIndexOfId);
                    ArrayList<String> _tmpDestinationIpCollection = _collectionDestinationIp.get(_tmpKey);
                    if (_tmpDestinationIpCollection == null) {
                        _tmpDestinationIpCollection = new ArrayList<String>();
                        _collectionDestinationIp.put(_tmpKey, _tmpDestinationIpCollection);
                    }
                }
                _cursor.moveToPosition(-1);
                // One batched DestinationIp query fills every collected list before any result is
                // built.
                fillDestinationIps(_collectionDestinationIp);
                final DiscoveryConfigData _result;
                // Only the first row becomes the result. Its ip list falls back to a new empty
                // list if the key is missing, so the result's list is never null.
                if (_cursor.moveToFirst()) {
                    final String _tmpId;
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                    final String _tmpOrigin;
                    _tmpOrigin = _cursor.getString(_cursorIndexOfOrigin);
                    final String _tmpBonjourServiceName;
                    _tmpBonjourServiceName = _cursor.getString(_cursorIndexOfBonjourServiceName);
                    final String _tmpFingerprint;
                    _tmpFingerprint = _cursor.getString(_cursorIndexOfFingerprint);
                    ArrayList<String> _tmpDestinationIpCollection_1;
                    _tmpDestinationIpCollection_1 = _collectionDestinationIp.get(_cursor.getString(_cursorIndexOfId));
                    if (_tmpDestinationIpCollection_1 == null) {
                        _tmpDestinationIpCollection_1 = new ArrayList<String>();
                    }
                    _result = new DiscoveryConfigData(_tmpId,_tmpOrigin,_tmpBonjourServiceName,_tmpFingerprint,_tmpDestinationIpCollection_1);
                } else {
                    _result = null;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts in its own transaction; if the insert throws, setTransactionSuccessful is skipped
     * and endTransaction rolls back.
     */
    @Override
    public void insert(final ServerEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfServerEntity.insert(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Updates the row whose id matches the entity's id. The affected-row count from handle is
     * discarded, so updating a missing id changes nothing and reports nothing.
     */
    @Override
    public void update(final ServerEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfServerEntity.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Loads the row with this id into a ServerEntity, or returns null when none matches. Unlike
     * getDiscoveryConfig, it runs without a transaction.
     */
    @Override
    public ServerEntity get(final String id) {
        final String _sql = "SELECT * FROM Servers WHERE id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter, but
            // each column must exist or getColumnIndexOrThrow throws.
            final int _cursorIndexOfDestinationFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfOrigin = CursorUtil.getColumnIndexOrThrow(_cursor, "origin");
            final int _cursorIndexOfAms = CursorUtil.getColumnIndexOrThrow(_cursor, "ams");
            final int _cursorIndexOfBonjourServiceName = CursorUtil.getColumnIndexOrThrow(_cursor, "bonjourServiceName");
            final int _cursorIndexOfFingerprint = CursorUtil.getColumnIndexOrThrow(_cursor, "fingerprint");
            final int _cursorIndexOfDiscoveryHost = CursorUtil.getColumnIndexOrThrow(_cursor, "discoveryHost");
            final int _cursorIndexOfDiscoveryPort = CursorUtil.getColumnIndexOrThrow(_cursor, "discoveryPort");
            final int _cursorIndexOfCheckCertificate = CursorUtil.getColumnIndexOrThrow(_cursor, "checkCertificate");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final ServerEntity _result;
            if (_cursor.moveToFirst()) {
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                // The entity is built from its id, then filled by setters from columns whose names
                // differ from the properties; for example, ams goes to hostName and discoveryHost
                // goes to address.
                _result = new ServerEntity(_tmpId);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfDestinationFrom);
                _result.setUserName(_tmpUserName);
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfOrigin);
                _result.setToken(_tmpToken);
                final String _tmpHostName;
                _tmpHostName = _cursor.getString(_cursorIndexOfAms);
                _result.setHostName(_tmpHostName);
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfBonjourServiceName);
                _result.setDisplayName(_tmpDisplayName);
                final String _tmpVersion;
                _tmpVersion = _cursor.getString(_cursorIndexOfFingerprint);
                _result.setVersion(_tmpVersion);
                final String _tmpAddress;
                _tmpAddress = _cursor.getString(_cursorIndexOfDiscoveryHost);
                _result.setAddress(_tmpAddress);
                final Integer _tmpPort;
                // isNull is checked first because getInt returns a plain int that cannot represent
                // NULL; this way a missing port stays null instead of becoming a number.
                if (_cursor.isNull(_cursorIndexOfDiscoveryPort)) {
                    _tmpPort = null;
                } else {
                    _tmpPort = _cursor.getInt(_cursorIndexOfDiscoveryPort);
                }
                _result.setPort(_tmpPort);
                final boolean _tmpEnabled;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfCheckCertificate);
                // Any nonzero checkCertificate value reads as enabled: 1 gives true and 0 gives
                // false.
                _tmpEnabled = _tmp != 0;
                _result.setEnabled(_tmpEnabled);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}

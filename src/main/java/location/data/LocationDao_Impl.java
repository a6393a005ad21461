/*
 * Room-backed LocationDao that writes Location objects into the Location table and streams the row
 * with the newest timestamp. insert runs one bound INSERT inside its own transaction.
 * observeLatest returns a Flow that reruns a single-row query whenever Room reports that the
 * location table changed, and maps the cursor back into a Location. Both paths share the database
 * handle and one DateConverter, which turns the timestamp Date into a nullable Long on write and
 * back into a Date on read. The static getters let the anonymous inner classes reach those private
 * fields.
 */
package location.data;

import android.database.Cursor;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import pear.artificialintelligence.data.model.Location;

import kotlinx.coroutines.flow.Flow;

/**
 * Each instance is bound to the RoomDatabase passed in, and it creates its adapter and converter
 * once.
 */
public final class LocationDao_Impl implements LocationDao {
    /**
     * Provides the transaction for insert and the query target for every observeLatest emission.
     */
    private final RoomDatabase database;
    /**
     * Built in the constructor; it holds the INSERT text and the logic that fills its placeholders
     * from a Location.
     */
    private final EntityInsertionAdapter<Location> insertionAdapter;
    /**
     * bind uses it on write and call uses it on read, so both sides apply the same millisecond
     * mapping.
     */
    private final DateConverter converters = new DateConverter();

    /**
     * Only stores the database and prepares the insertion adapter; no SQL runs here.
     */
    public LocationDao_Impl(RoomDatabase _database) {
        this.database = _database;
        // Room compiles the SQL from createQuery and calls bind for each entity inserted, to fill
        // the statement's placeholders.
        this.insertionAdapter = new EntityInsertionAdapter<Location>(_database) {

            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so id 0 goes in as NULL and id 7
                // goes in as 7. OR ABORT makes a constraint conflict fail the statement instead of
                // replacing a row. The fifteen placeholders match bind's indexes 1 through 15 in
                // column order.
                return "INSERT OR ABORT INTO `Location` (`id`,`status`,`country`,`countryCode`,`region`,`regionName`,`city`,`zip`,`lat`,`lon`,`timezone`,`isp`,`org`,`query`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Location value) {
                // Indexes start at 1 and follow the column list in createQuery. Reordering one
                // side without the other writes values into the wrong columns.
                stmt.bindLong(1, value.getId());
                // Each nullable String column is checked first, so a null field becomes SQL NULL
                // and is never handed to bindString.
                if (value.getStatus() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStatus());
                }
                if (value.getCountry() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getCountry());
                }
                if (value.getCountryCode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getCountryCode());
                }
                if (value.getRegion() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getRegion());
                }
                if (value.getRegionName() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getRegionName());
                }
                if (value.getCity() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getCity());
                }
                // zip, lat and lon are bound directly, with no null branch.
                stmt.bindLong(8, value.getZip());
                stmt.bindDouble(9, value.getLat());
                stmt.bindDouble(10, value.getLon());
                if (value.getTimezone() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getTimezone());
                }
                if (value.getIsp() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getIsp());
                }
                if (value.getOrg() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getOrg());
                }
                if (value.getQuery() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getQuery());
                }
                // The Date becomes epoch milliseconds. A null timestamp is stored as SQL NULL,
                // which SQLite sorts last under observeLatest's DESC ordering.
                Long _tmp = LocationDao_Impl.getConverters(LocationDao_Impl.this).toTimestamp(value.getTimestamp());
                if (_tmp == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindLong(15, _tmp);
                }
            }
        };
    }

    @Override
    public void insert(Location location) {
        // Throws if the caller is inside a suspending Room transaction, where this blocking insert
        // must not run.
        this.database.assertNotSuspendingTransaction();
        // The row is committed only if setTransactionSuccessful is reached. If insert throws, for
        // example on an OR ABORT conflict, endTransaction in finally rolls back and the exception
        // propagates.
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(location);
            this.database.setTransactionSuccessful();
            return;
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public Flow observeLatest() {
        // Takes zero bind arguments and returns at most one row: the one with the largest
        // timestamp.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM location ORDER BY timestamp DESC LIMIT 1", 0);
        // false means the query runs without a wrapping transaction. The table array tells Room
        // which table changes should rerun call and emit a fresh value.
        return CoroutinesRoom.createFlow(this.database, false, new String[]{"location"}, new Callable() {

            // The acquired statement goes back to Room's pool only when this Callable is
            // garbage-collected, so the statement lives as long as the Flow keeps the Callable.
            @Override
            protected void finalize() {
                _statement.release();
            }

            @Override
            public Location call() {
                // Runs once per emission. false asks DBUtil for a cursor that is not copied, and
                // null passes no cancellation signal.
                Cursor _cursor = DBUtil.query(LocationDao_Impl.getDatabase(LocationDao_Impl.this), _statement, false, null);
                try {
                    // Column positions are looked up by name, so SELECT * works whatever the
                    // column order is. A missing column throws IllegalArgumentException.
                    int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
                    int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
                    int _cursorIndexOfRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "region");
                    int _cursorIndexOfRegionName = CursorUtil.getColumnIndexOrThrow(_cursor, "regionName");
                    int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
                    int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
                    int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
                    int _cursorIndexOfTimezone = CursorUtil.getColumnIndexOrThrow(_cursor, "timezone");
                    int _cursorIndexOfIsp = CursorUtil.getColumnIndexOrThrow(_cursor, "isp");
                    int _cursorIndexOfOrg = CursorUtil.getColumnIndexOrThrow(_cursor, "org");
                    int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
                    int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
                    Location _result;
                    // An empty table has no first row, so the Flow emits null.
                    if (_cursor.moveToFirst()) {
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        String _tmpStatus;
                        // Each text column is tested with isNull before reading, so SQL NULL
                        // becomes a null field.
                        if (_cursor.isNull(_cursorIndexOfStatus)) {
                            _tmpStatus = null;
                        } else {
                            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                        }
                        String _tmpCountry;
                        if (_cursor.isNull(_cursorIndexOfCountry)) {
                            _tmpCountry = null;
                        } else {
                            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
                        }
                        String _tmpCountryCode;
                        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                            _tmpCountryCode = null;
                        } else {
                            _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
                        }
                        String _tmpRegion;
                        if (_cursor.isNull(_cursorIndexOfRegion)) {
                            _tmpRegion = null;
                        } else {
                            _tmpRegion = _cursor.getString(_cursorIndexOfRegion);
                        }
                        String _tmpRegionName;
                        if (_cursor.isNull(_cursorIndexOfRegionName)) {
                            _tmpRegionName = null;
                        } else {
                            _tmpRegionName = _cursor.getString(_cursorIndexOfRegionName);
                        }
                        String _tmpCity;
                        if (_cursor.isNull(_cursorIndexOfCity)) {
                            _tmpCity = null;
                        } else {
                            _tmpCity = _cursor.getString(_cursorIndexOfCity);
                        }
                        int _tmpZip = _cursor.getInt(_cursorIndexOfZip);
                        double _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        double _tmpLon = _cursor.getDouble(_cursorIndexOfLon);
                        String _tmpTimezone;
                        if (_cursor.isNull(_cursorIndexOfTimezone)) {
                            _tmpTimezone = null;
                        } else {
                            _tmpTimezone = _cursor.getString(_cursorIndexOfTimezone);
                        }
                        String _tmpIsp;
                        if (_cursor.isNull(_cursorIndexOfIsp)) {
                            _tmpIsp = null;
                        } else {
                            _tmpIsp = _cursor.getString(_cursorIndexOfIsp);
                        }
                        String _tmpOrg;
                        if (_cursor.isNull(_cursorIndexOfOrg)) {
                            _tmpOrg = null;
                        } else {
                            _tmpOrg = _cursor.getString(_cursorIndexOfOrg);
                        }
                        String _tmpQuery;
                        if (_cursor.isNull(_cursorIndexOfQuery)) {
                            _tmpQuery = null;
                        } else {
                            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
                        }
                        // The raw value is held in a nullable Long so that a NULL timestamp stays
                        // null through fromTimestamp instead of turning into some Date.
                        Long _tmpTimestamp;
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        Date _tmpTimestamp_1 = LocationDao_Impl.getConverters(LocationDao_Impl.this).fromTimestamp(_tmpTimestamp);
                        // The constructor arguments follow the same column order as the INSERT's
                        // bind indexes.
                        _result = new Location(_tmpId,_tmpStatus,_tmpCountry,_tmpCountryCode,_tmpRegion,_tmpRegionName,_tmpCity,_tmpZip,_tmpLat,_tmpLon,_tmpTimezone,_tmpIsp,_tmpOrg,_tmpQuery,_tmpTimestamp_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Closing in finally releases the cursor even when a column lookup or read
                    // throws.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Static accessors that give the anonymous adapter and Callable access to this instance's
     * private fields.
     */
    static RoomDatabase getDatabase(LocationDao_Impl locationdao_impl) {
        return locationdao_impl.database;
    }

    /**
     * Returns the single DateConverter the instance uses for both conversion directions.
     */
    static DateConverter getConverters(LocationDao_Impl locationdao_impl) {
        return locationdao_impl.converters;
    }

    /**
     * Returns the shared immutable empty List from Collections, which throws on any attempt to
     * add.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}

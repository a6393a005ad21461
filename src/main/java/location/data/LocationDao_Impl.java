package location.data;

import android.database.Cursor;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import k3.i_2;
import k3.q_2;
import k3.t_2;

import n3.k_2;

import pear.artificialintelligence.data.model.Location;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-style DAO that writes and reads the Location table by hand-bound columns.
 */
public final class LocationDao_Impl implements LocationDao {
    private final q_2 database;
    private final i_2 insertionAdapter;
    private final DateConverter converters = new DateConverter();

    public LocationDao_Impl(q_2 _database) {
        this.database = _database;
        this.insertionAdapter = new i_2(_database) {

            @Override
            protected String e() {
                // nullif(?, 0) turns an id of 0 into NULL so the database assigns the id; ABORT
                // makes a clashing id fail the insert.
                return "INSERT OR ABORT INTO `Location` (`id`,`status`,`country`,`countryCode`,`region`,`regionName`,`city`,`zip`,`lat`,`lon`,`timezone`,`isp`,`org`,`query`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Parameter indexes follow the column order of the INSERT text, 1 to 15; changing one
            // side alone shifts every value.
            protected void bind(k_2 stmt, Location value) {
                // id, zip, lat and lon are primitives, so they are always bound and never stored
                // as NULL.
                stmt.o0(1, value.getId());
                if (value.getStatus() == null) {
                    stmt.V0(2);
                } else {
                    stmt.L(2, value.getStatus());
                }
                if (value.getCountry() == null) {
                    stmt.V0(3);
                } else {
                    stmt.L(3, value.getCountry());
                }
                if (value.getCountryCode() == null) {
                    stmt.V0(4);
                } else {
                    stmt.L(4, value.getCountryCode());
                }
                if (value.getRegion() == null) {
                    stmt.V0(5);
                } else {
                    stmt.L(5, value.getRegion());
                }
                if (value.getRegionName() == null) {
                    stmt.V0(6);
                } else {
                    stmt.L(6, value.getRegionName());
                }
                if (value.getCity() == null) {
                    stmt.V0(7);
                } else {
                    stmt.L(7, value.getCity());
                }
                stmt.o0(8, value.getZip());
                stmt.W(9, value.getLat());
                stmt.W(10, value.getLon());
                if (value.getTimezone() == null) {
                    stmt.V0(11);
                } else {
                    stmt.L(11, value.getTimezone());
                }
                if (value.getIsp() == null) {
                    stmt.V0(12);
                } else {
                    stmt.L(12, value.getIsp());
                }
                if (value.getOrg() == null) {
                    stmt.V0(13);
                } else {
                    stmt.L(13, value.getOrg());
                }
                if (value.getQuery() == null) {
                    stmt.V0(14);
                } else {
                    stmt.L(14, value.getQuery());
                }
                // The timestamp goes through the converter, so a null Date becomes NULL in column
                // 15.
                Long _tmp = LocationDao_Impl.getConverters(LocationDao_Impl.this).toTimestamp(value.getTimestamp());
                if (_tmp == null) {
                    stmt.V0(15);
                } else {
                    stmt.o0(15, _tmp);
                }
            }

            // Untyped entry point used by the adapter; it hands any value to bind as a Location.
            @Override
            protected void i(k_2 stmt, Object o) {
                bind(stmt, (Location) o);
            }
        };
    }

    @Override
    public void insert(Location location) {
        // Checks that database access is allowed on this thread before the transaction starts.
        this.database.d();
        // The insert runs in a transaction; it is committed only if the adapter returns normally.
        this.database.e();
        try {
            this.insertionAdapter.j(location);
            this.database.B();
            return;
        } finally {
            // Always ends the transaction, so an exception rolls back the insert and still
            // releases it.
            this.database.i();
        }

    }

    @Override
    public Flow observeLatest() {
        // Has no bind arguments; it returns at most the row with the largest timestamp.
        final t_2 _statement = t_2.g("SELECT * FROM location ORDER BY timestamp DESC LIMIT 1", 0);
        // The query is tied to the location table, so each change to that table makes the result
        // read again.
        return androidx.room.a_2.a(this.database, false, new String[]{"location"}, new Callable() {

            @Override
            protected void finalize() {
                _statement.o();
            }

            @Override
            public Location call() {
                Cursor _cursor = l3.b_2.b(LocationDao_Impl.getDatabase(LocationDao_Impl.this), _statement, false, null);
                try {
                    // Columns are found by name, so the order of columns in SELECT * does not
                    // matter.
                    int _cursorIndexOfId = l3.a_2.e(_cursor, "id");
                    int _cursorIndexOfStatus = l3.a_2.e(_cursor, "status");
                    int _cursorIndexOfCountry = l3.a_2.e(_cursor, "country");
                    int _cursorIndexOfCountryCode = l3.a_2.e(_cursor, "countryCode");
                    int _cursorIndexOfRegion = l3.a_2.e(_cursor, "region");
                    int _cursorIndexOfRegionName = l3.a_2.e(_cursor, "regionName");
                    int _cursorIndexOfCity = l3.a_2.e(_cursor, "city");
                    int _cursorIndexOfZip = l3.a_2.e(_cursor, "zip");
                    int _cursorIndexOfLat = l3.a_2.e(_cursor, "lat");
                    int _cursorIndexOfLon = l3.a_2.e(_cursor, "lon");
                    int _cursorIndexOfTimezone = l3.a_2.e(_cursor, "timezone");
                    int _cursorIndexOfIsp = l3.a_2.e(_cursor, "isp");
                    int _cursorIndexOfOrg = l3.a_2.e(_cursor, "org");
                    int _cursorIndexOfQuery = l3.a_2.e(_cursor, "query");
                    int _cursorIndexOfTimestamp = l3.a_2.e(_cursor, "timestamp");
                    Location _result;
                    // An empty table gives null instead of a Location.
                    if (_cursor.moveToFirst()) {
                        // Integer and real columns are read directly, so a stored NULL reads back
                        // as 0.
                        int _tmpId = _cursor.getInt(_cursorIndexOfId);
                        String _tmpStatus;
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
                        Long _tmpTimestamp;
                        // The null check comes first because getLong would turn NULL into 0, which
                        // is a real date.
                        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
                            _tmpTimestamp = null;
                        } else {
                            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        }
                        Date _tmpTimestamp_1 = LocationDao_Impl.getConverters(LocationDao_Impl.this).fromTimestamp(_tmpTimestamp);
                        _result = new Location(_tmpId,_tmpStatus,_tmpCountry,_tmpCountryCode,_tmpRegion,_tmpRegionName,_tmpCity,_tmpZip,_tmpLat,_tmpLon,_tmpTimezone,_tmpIsp,_tmpOrg,_tmpQuery,_tmpTimestamp_1);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // The cursor is closed even if building the Location throws.
                    _cursor.close();
                }
            }
        });
    }

    /**
     * Static accessor the inner callable uses to reach the database.
     */
    static q_2 getDatabase(LocationDao_Impl locationdao_impl) {
        return locationdao_impl.database;
    }

    static DateConverter getConverters(LocationDao_Impl locationdao_impl) {
        return locationdao_impl.converters;
    }

    public static List emptyList() {
        return Collections.emptyList();
    }
}

/*
 * Maps YBEventObject entities to and from the YBEVENT_OBJECT SQLite table for greenDAO. Properties
 * ties each entity field to a column by ordinal, and createTable and dropTable manage the schema.
 * bindValues writes an entity into a statement by 1-based position, and readEntity rebuilds it
 * from a cursor by 0-based offset. After an insert the generated row id is written back into the
 * entity, which is how later update and delete calls find its row through getKey.
 */
package com.yb.statistics.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class YBEventObjectDao extends AbstractDao<YBEventObject, Long> {

    public static final String TABLENAME = "YBEVENT_OBJECT";

    public static class Properties {
        /**
         * The first argument is the column ordinal that the readEntity offsets rely on; only
         * EventId is the primary key, stored in the _id column.
         */
        public final static Property EventId = new Property(0, Long.class, "eventId", true, "_id");
        public final static Property _event = new Property(1, String.class, "_event", false, "_EVENT");
        public final static Property OccurTimestamp = new Property(2, String.class, "occurTimestamp", false, "OCCUR_TIMESTAMP");
        public final static Property Params = new Property(3, String.class, "params", false, "PARAMS");
        public final static Property Version = new Property(4, String.class, "version", false, "VERSION");
        public final static Property VersionCode = new Property(5, String.class, "versionCode", false, "VERSION_CODE");
    }


    public YBEventObjectDao(DaoConfig config) {
        super(config);
    }

    public YBEventObjectDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"YBEVENT_OBJECT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: eventId
                "\"_EVENT\" TEXT NOT NULL ," + // 1: _event
                "\"OCCUR_TIMESTAMP\" TEXT," + // 2: occurTimestamp
                "\"PARAMS\" TEXT," + // 3: params
                "\"VERSION\" TEXT," + // 4: version
                "\"VERSION_CODE\" TEXT);"); // 5: versionCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YBEVENT_OBJECT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, YBEventObject entity) {
        // Clears earlier bindings first, so values from a previously bound entity cannot remain in
        // the columns skipped below for nulls; those stay NULL.
        stmt.clearBindings();

        // A null id leaves slot 1 unbound, so on insert the INTEGER PRIMARY KEY AUTOINCREMENT
        // column receives a new id from SQLite.
        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
        // The event name is bound without a null check, matching the NOT NULL constraint on the
        // _EVENT column.
        stmt.bindString(2, entity.get_event());

        String occurTimestamp = entity.getOccurTimestamp();
        if (occurTimestamp != null) {
            stmt.bindString(3, occurTimestamp);
        }

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(4, params);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(6, versionCode);
        }
    }

    /**
     * Binds the same positions in the same order as the DatabaseStatement overload; both must stay
     * identical so results do not depend on which statement type is used.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, YBEventObject entity) {
        stmt.clearBindings();

        Long eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindLong(1, eventId);
        }
        stmt.bindString(2, entity.get_event());

        String occurTimestamp = entity.getOccurTimestamp();
        if (occurTimestamp != null) {
            stmt.bindString(3, occurTimestamp);
        }

        String params = entity.getParams();
        if (params != null) {
            stmt.bindString(4, params);
        }

        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(5, version);
        }

        String versionCode = entity.getVersionCode();
        if (versionCode != null) {
            stmt.bindString(6, versionCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row; the key sits at
        // offset + 0, so with offset 3 it comes from column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public YBEventObject readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus the property ordinal, so with offset 0 params comes
        // from column 3; only _event is read without a null check because its column is NOT NULL.
        YBEventObject entity = new YBEventObject( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // eventId
                cursor.getString(offset + 1), // _event
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // occurTimestamp
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // params
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // version
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // versionCode
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, YBEventObject entity, int offset) {
        // Fills an existing entity in place instead of creating one, using the same offsets as the
        // constructing overload above.
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.set_event(cursor.getString(offset + 1));
        entity.setOccurTimestamp(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setParams(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVersion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVersionCode(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(YBEventObject entity, long rowId) {
        // Writes the new row id back into the entity, so an entity inserted with a null id can
        // afterwards be updated or deleted by its key.
        entity.setEventId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(YBEventObject entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getEventId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YBEventObject entity) {
        // True only once an id is present, set either by the caller or by updateKeyAfterInsert
        // after an insert.
        return entity.getEventId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks the entity as updatable, which allows update calls to be issued for it.
        return true;
    }

}  // END OF CLASS

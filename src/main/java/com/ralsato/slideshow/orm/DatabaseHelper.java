/*
 * Keeps one ORMLite open helper per database file name, each opened with the application context
 * at version 1. Creating a database creates the video record table. DAO lookups turn SQLException
 * into IllegalStateException, so callers need no checked handling.
 */
package com.ralsato.slideshow.orm;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.api.beans.MyVideo;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * One ORMLite helper per database name.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    /**
     * Entries are never removed, so each name keeps one instance for the life of the process.
     */
    private static final Map<String, DatabaseHelper> helpers = new HashMap<>();

    private DatabaseHelper(String databaseName) {
        super(SlideShowApplication.getAppContext(), databaseName, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so that two threads asking for the same new name share one helper instead of
     * building two.
     */
    public static synchronized DatabaseHelper getHelper(String databaseName) {
        DatabaseHelper helper = helpers.get(databaseName);
        if (helper == null) {
            helper = new DatabaseHelper(databaseName);
            helpers.put(databaseName, helper);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, MyVideo.VideoRecord.class);
        } catch (SQLException e) {
            // A failed table creation aborts the open instead of leaving a database without its
            // table.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    /**
     * A DAO of the given table; a failure to build it is unchecked.
     */
    @Override
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) {
        try {
            return super.getDao(clazz);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}

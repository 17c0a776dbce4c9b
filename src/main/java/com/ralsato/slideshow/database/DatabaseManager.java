/*
 * Opens slideShow.db through DatabaseHelper, keeps the DAO for video records, and runs
 * DatabaseTask work inside a write transaction. init registers with the Bus before opening, and
 * tasks arriving as Bus events go through runInTransaction.
 */
package com.ralsato.slideshow.database;

import android.database.sqlite.SQLiteDatabase;

import com.ralsato.slideshow.SlideShowApplication;
import com.ralsato.slideshow.orm.DatabaseHelper;
import com.ralsato.slideshow.api.beans.MyVideo;
import com.j256.ormlite.dao.Dao;
import com.prirovik.events.Bus;
import com.prirovik.zenutilis.LogUtils;
import com.prirovik.zenutilis.errors.ErrorReporter;

public class DatabaseManager {
	private static int version;
	private String dbName;

	public static AppDatabaseManager getManager() {
		return AppDatabaseManager.getInstance(SlideShowApplication.getAppContext());
	}

	private DatabaseHelper databaseHelper;

	private Dao<MyVideo.VideoRecord, String> videoDao;

	protected DatabaseManager() {

	}

	protected void init() {
		Bus.register(this);
		openDatabase("slideShow.db");
	}

	private void openDatabase(String databaseName) {
		dbName = databaseName;
		LogUtils.log("db name is %d, %s", 1, databaseName);
		databaseHelper = DatabaseHelper.getHelper(databaseName);
		videoDao = databaseHelper.getDao(MyVideo.VideoRecord.class);
		LogUtils.log("databaseHelper name is %s", databaseHelper.getDatabaseName());
	}

	public Dao<MyVideo.VideoRecord, String> getVideoDao() {
		return videoDao;
	}


	public void onEventBackgroundThread(DatabaseTask databaseTask) {
		runInTransaction(databaseTask);
	}

	/**
	 * The transaction commits only if run returns without throwing; its boolean result is not
	 * checked. Any exception, including one from opening the database, is passed to ErrorReporter
	 * and not rethrown, and the transaction rolls back.
	 */
	public void runInTransaction(DatabaseTask databaseTask) {
		try {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			db.beginTransaction();
			try {
				databaseTask.run(this);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}

/*
 * Lazily creates one shared database manager bound to the application context; later calls ignore
 * their context argument. The OnViewChangedNotifier is set to null while the manager is created
 * and set up, then the previous one is restored.
 */
package com.ralsato.slideshow.database;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppDatabaseManager extends DatabaseManager {
	private static AppDatabaseManager instance;
	private Context appContext;

	private AppDatabaseManager(Context context) {
		super();
		appContext = context;
	}

	public static AppDatabaseManager getInstance(Context context) {
		if (instance == null) {
			OnViewChangedNotifier snapshot = OnViewChangedNotifier.replaceNotifier(null);
			instance = new AppDatabaseManager(context.getApplicationContext());
			instance.setup();
			OnViewChangedNotifier.replaceNotifier(snapshot);
		}
		return instance;
	}

	private void setup() {
		init();
	}
}

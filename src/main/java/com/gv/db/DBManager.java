package com.gv.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the small ORM: one database (the helper's), one Dao per annotated class.
 */
public class DBManager {
	private static DBManager instance;

	private final SQLiteOpenHelper helper;
	private final Map<Class<?>, Dao<?>> daos = new HashMap<Class<?>, Dao<?>>();

	private DBManager(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * A later call replaces the earlier database.
	 */
	public static void init(Context context, SQLiteOpenHelper helper) {
		// The context is not kept; the old instance and its cached Daos are dropped with it.
		instance = new DBManager(helper);
	}

	/**
	 * Null until init.
	 */
	public static DBManager getInstance() {
		return instance;
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> Dao<T> getDao(Class<T> cls) {
		Dao<T> dao = (Dao<T>) daos.get(cls);
		if (dao == null) {
			dao = new Dao<T>(helper, cls);
			daos.put(cls, dao);
		}
		return dao;
	}
}

/*
 * Maps objects of one annotated class to SQLite rows by reflection. The constructor collects the
 * Column fields once and keeps the key field, createTable builds the schema, newOrUpdate writes an
 * object and the objects it refers to, delete removes a row with its list items, and queryById
 * rebuilds an object from its row. TONE and TMANY objects are handled by making a fresh Dao for
 * their class and recursing; nested writes open their own transaction on the same database, which
 * nests inside the outer one.
 */
package com.gv.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gv.db.annotation.Column;
import com.gv.db.annotation.ColumnType;
import com.gv.db.annotation.Table;
import com.gv.db.utilities.SerializeUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reads and writes the objects of one class annotated with Table; its Column fields are the
 * columns (text, int or long; the one with id=true is the key). A SERIALIZABLE column holds the
 * value's serialized bytes; a TONE column holds the key of an object kept in its own table; the
 * items of a TMANY list are kept in their own class's table, linked to the owner through the table
 * "<table>_<column>" (owner, item), and are saved and deleted with the owner.
 */
public class Dao<T> {
	private final SQLiteOpenHelper helper;
	private final Class<T> cls;
	private final String table;
	private final List<Field> fields = new ArrayList<Field>();
	/**
	 * Set to the last field with id=true; a class needs one, since idOf, delete and queryById all
	 * read it.
	 */
	private Field idField;

	Dao(SQLiteOpenHelper helper, Class<T> cls) {
		this.helper = helper;
		this.cls = cls;
		// getAnnotation gives null for a class without Table, so building a Dao for such a class
		// throws NullPointerException.
		this.table = cls.getAnnotation(Table.class).name();
		// Only fields declared on this class count; Column fields inherited from a superclass do
		// not become columns.
		for (Field f : cls.getDeclaredFields()) {
			Column column = f.getAnnotation(Column.class);
			if (column != null) {
				// Needed because Column fields may be private; get and set below would otherwise
				// throw IllegalAccessException.
				f.setAccessible(true);
				fields.add(f);
				if (column.id()) {
					idField = f;
				}
			}
		}
	}

	/**
	 * Creates the class's table and the link tables of its TMANY columns.
	 */
	public static void createTable(SQLiteDatabase db, Class<?> cls) {
		String table = cls.getAnnotation(Table.class).name();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
		String separator = "";
		for (Field f : cls.getDeclaredFields()) {
			Column column = f.getAnnotation(Column.class);
			if (column == null) {
				continue;
			}
			// A TMANY field gets no column of its own: a table "users" with a list column "roles"
			// gets the link table "users_roles".
			if (column.type() == ColumnType.TMANY) {
				db.execSQL("CREATE TABLE IF NOT EXISTS " + table + "_" + columnName(f) + " (owner TEXT, item TEXT)");
				continue;
			}
			// For example, an int field "age" becomes "age INTEGER", and a String key field "uid"
			// becomes "uid TEXT PRIMARY KEY".
			sql.append(separator).append(columnName(f)).append(' ').append(sqlType(f, column.type()));
			if (column.id()) {
				sql.append(" PRIMARY KEY");
			}
			separator = ", ";
		}
		db.execSQL(sql.append(')').toString());
	}

	/**
	 * Inserts the object, or replaces the row with its key.
	 */
	public void newOrUpdate(T obj) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The key is read first because every link row written below stores it as owner.
			String id = idOf(obj);
			ContentValues values = new ContentValues();
			for (Field f : fields) {
				String name = columnName(f);
				Object value = f.get(obj);
				switch (f.getAnnotation(Column.class).type()) {
				case TMANY:
					// Old links and their item rows are removed before the current list is
					// written, so items dropped from the list are deleted rather than left behind.
					deleteMany(db, f, id);
					Dao<Object> itemDao = dao(elementType(f));
					// A null list counts as empty: the old items are gone and no links are
					// written.
					for (Object item : value == null ? new ArrayList<Object>() : (Collection<?>) value) {
						// Each item is saved first, then linked by its own key.
						itemDao.newOrUpdate(item);
						ContentValues link = new ContentValues();
						link.put("owner", id);
						link.put("item", itemDao.idOf(item));
						db.insert(table + "_" + name, null, link);
					}
					break;
				case TONE:
					Dao<Object> oneDao = dao(f.getType());
					if (value != null) {
						oneDao.newOrUpdate(value);
					}
					// Only the referenced object's key is stored, as text; a null reference stores
					// NULL.
					values.put(name, value == null ? null : oneDao.idOf(value));
					break;
				case SERIALIZABLE:
					values.put(name, SerializeUtil.serialize(value));
					break;
				default:
					// Plain values are stored as toString text even for int and long fields;
					// SQLite's INTEGER affinity turns numeric text back into integers.
					values.put(name, value == null ? null : value.toString());
				}
			}
			// CONFLICT_REPLACE removes any row with the same primary key before inserting, so one
			// call serves new and existing objects.
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			// Without this, endTransaction rolls back every write above, nested item saves
			// included.
			db.setTransactionSuccessful();
		} catch (IllegalAccessException e) {
			// The finally still ends the transaction, which then rolls back.
			throw new IllegalStateException(e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Deletes the row with this key and its TMANY items.
	 */
	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (Field f : fields) {
				// Only TMANY items are deleted with the owner; a row referenced by a TONE column
				// stays.
				if (f.getAnnotation(Column.class).type() == ColumnType.TMANY) {
					deleteMany(db, f, id);
				}
			}
			db.delete(table, columnName(idField) + "=?", new String[] { id });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * The object with this key, its TONE and TMANY objects loaded too; null when there is none.
	 */
	public T queryById(String id) {
		// A null key, such as a NULL TONE column, gives null without a query.
		if (id == null) {
			return null;
		}
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(table, null, columnName(idField) + "=?", new String[] { id }, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			// The class needs a no-argument constructor, which may be private because of
			// setAccessible; without one the call ends in IllegalStateException.
			Constructor<T> constructor = cls.getDeclaredConstructor();
			constructor.setAccessible(true);
			T obj = constructor.newInstance();
			for (Field f : fields) {
				// For a TMANY field this is -1, since it has no column, but that case never uses
				// the index.
				int index = cursor.getColumnIndex(columnName(f));
				Object value;
				switch (f.getAnnotation(Column.class).type()) {
				case TMANY:
					List<Object> items = new ArrayList<Object>();
					Dao<Object> itemDao = dao(elementType(f));
					// Items whose row is gone are skipped, so the list can be shorter than the
					// link table.
					for (String item : linked(db, f, id)) {
						Object o = itemDao.queryById(item);
						if (o != null) {
							items.add(o);
						}
					}
					value = items;
					break;
				case TONE:
					value = dao(f.getType()).queryById(cursor.getString(index));
					break;
				case SERIALIZABLE:
					value = SerializeUtil.deserialize(cursor.getBlob(index));
					break;
				default:
					value = read(cursor, index, f.getType());
				}
				// A NULL cell for a primitive int or long field leaves the constructor's value,
				// because setting null on a primitive field would throw.
				if (value != null || !f.getType().isPrimitive()) {
					f.set(obj, value);
				}
			}
			return obj;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Item rows, and recursively their own lists, are deleted before the link rows, because the
	 * item keys are read from those links.
	 */
	private void deleteMany(SQLiteDatabase db, Field f, String id) {
		Dao<Object> itemDao = dao(elementType(f));
		for (String item : linked(db, f, id)) {
			itemDao.delete(item);
		}
		db.delete(table + "_" + columnName(f), "owner=?", new String[] { id });
	}

	/**
	 * The keys of the items linked to this owner, as text; empty when there are none.
	 */
	private List<String> linked(SQLiteDatabase db, Field f, String id) {
		List<String> items = new ArrayList<String>();
		Cursor cursor = db.query(table + "_" + columnName(f), new String[] { "item" }, "owner=?", new String[] { id },
				null, null, null);
		try {
			while (cursor.moveToNext()) {
				items.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	private String idOf(Object obj) throws IllegalAccessException {
		Object id = idField.get(obj);
		return id == null ? null : id.toString();
	}

	@SuppressWarnings("unchecked")
	private Dao<Object> dao(Class<?> type) {
		return new Dao<Object>(helper, (Class<Object>) type);
	}

	/**
	 * For a List<Role> field this gives Role.class; a raw List or a wildcard argument ends in
	 * ClassCastException.
	 */
	private static Class<?> elementType(Field f) {
		return (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
	}

	/**
	 * An empty Column name means the Java field name is the column name.
	 */
	private static String columnName(Field f) {
		String name = f.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : f.getName();
	}

	/**
	 * Only int, long and their boxed forms map to INTEGER; every other plain type, booleans and
	 * doubles included, is TEXT.
	 */
	private static String sqlType(Field f, ColumnType type) {
		Class<?> t = f.getType();
		if (type == ColumnType.SERIALIZABLE) {
			return "BLOB";
		}
		if (type == ColumnType.TONE) {
			return "TEXT";
		}
		return t == int.class || t == Integer.class || t == long.class || t == Long.class ? "INTEGER" : "TEXT";
	}

	/**
	 * NULL gives null, int and long fields get a boxed number, and any other field gets the cell
	 * as a String, so other plain columns must be String fields.
	 */
	private static Object read(Cursor cursor, int index, Class<?> t) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		}
		return cursor.getString(index);
	}
}

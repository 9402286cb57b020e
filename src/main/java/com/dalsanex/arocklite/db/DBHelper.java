/*
 * Stores model objects and plain maps in one SQLite database file through a single shared helper.
 * Each class maps to a table of text columns keyed by an id column. Model operations read a
 * class's field names and values through LYObjectUtil and write them as encrypted strings. On
 * read, each column is decrypted and converted back to the field's type before the object is
 * rebuilt. Two parallel families share one connection: the plain methods use encryptKey and add
 * tableNameKey to table names, while the _P methods use encryptKeyP and bare lowercased names. A
 * static instance holds these settings, and a counter lets nested operations share one open
 * database between openDatabase and closeDatabase calls.
 */
package com.dalsanex.arocklite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dalsanex.arocklite.utils.LYEncryptUtil;
import com.dalsanex.arocklite.utils.LYObjectString;
import com.dalsanex.arocklite.utils.LYObjectUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * Passed to SQLiteOpenHelper. onUpgrade does nothing, so raising this number alone changes no
	 * table.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Default file name. The two-argument getInstance replaces it only while no instance exists
	 * yet.
	 */
	private static String DB_NAME = "credit_hz_db";
	/**
	 * The one shared helper. Setters and the encrypt/decrypt methods read and write their settings
	 * through this reference rather than through this.
	 */
	private static DBHelper mInstance;
	private SQLiteDatabase mDatabase;
	/**
	 * Counts openDatabase calls not yet matched by closeDatabase. The database is opened when the
	 * count goes from 0 to 1 and closed when it returns to 0.
	 */
	private static int mOpenCounter;
	/**
	 * Primary key column that every created table starts with. Updates and deletes by id match on
	 * it.
	 */
	private static String table_key_column_name = "id";
	/**
	 * Key for the plain methods. When null, values are written and read as given, without
	 * encryption.
	 */
	private String encryptKey;
	/**
	 * Same role as encryptKey, but read only by the _P methods.
	 */
	private String encryptKeyP;
	/**
	 * Suffix appended to lowercased table names by the plain methods. It is "" by default, or "_"
	 * plus the value given to setTableNameKey.
	 */
	private String tableNameKey;

	private static String TAG = "DBHelper";

	/**
	 * Private, so instances come only from getInstance.
	 */
	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Example: setTableNameKey("u1") makes model class UserInfo map to table userinfo_u1. Returns
	 * the shared instance so setters can be chained. Rows already written stay in the table named
	 * by the old suffix.
	 */
	public DBHelper setTableNameKey(String tableNameKey) {
		mInstance.tableNameKey = "_" + tableNameKey;
		return mInstance;
	}

	/**
	 * Applies to values written and looked up from now on. Rows written earlier keep the form they
	 * were written in.
	 */
	public DBHelper setEncryptKey(String encryptKey) {
		mInstance.encryptKey = encryptKey;
		return mInstance;
	}

	public DBHelper setEncryptKey_P(String encryptKeyP) {
		mInstance.encryptKeyP = encryptKeyP;
		return mInstance;
	}

	private DBHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	/**
	 * On the first call, creates the helper with the current DB_NAME, an empty suffix and no keys.
	 * Later calls return the same object whatever context is passed. It is synchronized so two
	 * threads cannot both create an instance. It throws IllegalStateException when
	 * LYStringUtil.isNULL reports DB_NAME as empty.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			if (LYStringUtil.isNULL(DB_NAME)) {
				throw new IllegalStateException(
						DBHelper.class.getSimpleName() + " DB_NAME is undefind, call getInstance(context,dbname) method first.");
			}
			// The counter is reset together with instance creation, so a fresh helper starts with
			// no open references.
			mOpenCounter = 0;
			mInstance = new DBHelper(context);
			mInstance.tableNameKey = "";
			mInstance.encryptKey = null;
			mInstance.encryptKeyP = null;
		}
		return mInstance;
	}

	/**
	 * Sets DB_NAME and creates the helper only when none exists. Once the helper exists, a
	 * different name passed here is ignored and the existing database is returned.
	 */
	public static synchronized DBHelper getInstance(Context context,
			String DB_NAME) {
		if (mInstance == null) {
			DBHelper.DB_NAME = DB_NAME;
			mOpenCounter = 0;
			mInstance = new DBHelper(context);
			mInstance.tableNameKey = "";
			mInstance.encryptKey = null;
			mInstance.encryptKeyP = null;
		}
		return mInstance;
	}

	/**
	 * open database
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// Only the open that finds the counter at zero fetches the writable database; nested calls
		// reuse mDatabase. Example: A opens (1), B opens inside A (2), B closes (1), A closes (0),
		// and only then is the database closed.
		if (mOpenCounter == 0) {
			mDatabase = getWritableDatabase();
		}
		mOpenCounter++;
		return mDatabase;
	}

	/**
	 * close database
	 */
	public synchronized void closeDatabase() {
		// Each call must follow a matching openDatabase. The database closes only when the count
		// reaches zero, so an open without its close keeps the connection open for all later
		// callers.
		mOpenCounter--;
		if (mOpenCounter == 0) {
			mDatabase.close();
		}
	}

	/**
	 * Doubles the double quotes of a value placed in a double-quoted SQL literal.
	 */
	private static String escapeQuotes(String value) {
		// String.valueOf turns null into the text "null". Example: ab"c becomes ab""c, which then
		// stays a single literal inside the surrounding double quotes.
		return String.valueOf(value).replace("\"", "\"\"");
	}

	/**
	 * Returns text unchanged when no key is set. With a key, an exception from LYEncryptUtil is
	 * printed and null is returned. Lookups encrypt the id before comparing it, so a stored row is
	 * found only if encrypting the same text again gives the same stored value.
	 */
	public String encryptValue(String text) {
		String s = null;
		if (mInstance.encryptKey == null) {
			s = text;
		} else {
			try {
				s = LYEncryptUtil.encrypt(mInstance.encryptKey, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "s:" + s);
		return s;
	}

	/**
	 * Mirrors encryptValue: it passes text through when no key is set and returns null when
	 * decryption throws. Every column read by the plain query methods goes through here before
	 * type conversion.
	 */
	public String decryptValue(String text) {
		String s = null;
		if (mInstance.encryptKey == null) {
			s = text;
		} else {
			try {
				s = LYEncryptUtil.decrypt(mInstance.encryptKey, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "text:" + text);
		return s;
	}

	/**
	 * Inserts the model's record, or updates it if a record with the same id exists.
	 * 
	 * @param model
	 */
	public void saveDBTable(DBModel model) {
		// Delegates with the model's class name as reported by LYObjectUtil.
		saveDBTable(LYObjectUtil.getClassName(model), model);
	}

	public void saveDBTable(String className, DBModel model) {
		// Reads the stored row by id first. A null result means no row matched, which selects
		// insert; otherwise the row is updated.
		DBModel stored = getDBModelById(LYObjectUtil.getClassName(model), model.getId());
		if (stored == null) {
			insertDBTable(model);
		} else {
			updateDBTable(model);
		}
	}

	public void insertDBTable(DBModel model) {
		// Every field of the model, id included, becomes a lowercased column holding its encrypted
		// string value. The table must already exist, made by creatTable for the same class and
		// the current suffix.
		ContentValues c = new ContentValues();
		String[] fileds = LYObjectUtil.getFiledName(model);
		String[] datas = LYObjectUtil.getFiledValuesInfo(fileds, model);
		String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase()
				+ mInstance.tableNameKey;
		for (int i = 0; i < fileds.length; i++) {
			c.put(fileds[i].toLowerCase(), encryptValue(datas[i]));
		}
		// Insert and close are paired so the shared counter returns to its previous value.
		openDatabase().insert(tableName, null, c);
		closeDatabase();
	}

	/**
	 * Rewrites all non-id columns of the row whose stored id equals the model's encrypted id. If
	 * no row matches, nothing changes.
	 */
	public void updateDBTable(DBModel model) {
		ContentValues c = new ContentValues();
		String[] fileds = LYObjectUtil.getFiledName(model);
		String[] datas = LYObjectUtil.getFiledValuesInfo(fileds, model);
		String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase()
				+ mInstance.tableNameKey;
		for (int i = 0; i < fileds.length; i++) {
			// The id column is left out of the new values. It is used only in the where clause.
			if (!fileds[i].toLowerCase().equals(table_key_column_name))
				c.put(fileds[i].toLowerCase(), encryptValue(datas[i]));
		}
		String[] whereArgs = new String[] { encryptValue(model.getId()) };
		openDatabase().update(tableName, c, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	/**
	 * Removes every row but keeps the table. The name is the simple class name, lowercased, plus
	 * the suffix.
	 */
	public void deleteTableAllData(Class modelClass) {
		String tableName = modelClass.getSimpleName().toLowerCase()
				+ mInstance.tableNameKey;
		openDatabase().delete(tableName, null, null);
		closeDatabase();
	}

	public void deleteTableAllData(String className) {
		String tableName = className;
		// Accepts either a qualified or a simple class name: com.a.UserInfo and UserInfo both
		// become userinfo plus the suffix.
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		openDatabase().delete(tableName, null, null);
		closeDatabase();
	}

	public void delDBModelById(String className, String value) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		// The id is encrypted first because ids are stored encrypted.
		String[] whereArgs = new String[] { encryptValue(value) };
		openDatabase().delete(tableName, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	public void delDBModelByCondition(String className, String[] filednames,
			String[] values) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		// Encrypts the caller's values array in place, so the array holds stored forms after the
		// call. filednames and values are paired by index and passed as bound arguments.
		for (int i = 0; i < values.length; i++) {
			values[i] = encryptValue(values[i]);
		}
		String sql = "";
		// Example: {"name","age"} gives "name = ?  and age = ? ", with the two encrypted values
		// bound in that order.
		for (int i = 0; i < filednames.length; i++) {
			if (i == 0)
				sql = filednames[i].toLowerCase() + " = ? ";
			else
				sql = sql + " and " + filednames[i].toLowerCase() + " = ? ";

		}
		openDatabase().delete(tableName, sql, values);
		closeDatabase();
	}

	public void delDBModelById(Class modelClass, String value) {
		// The lowercased simple name contains no dot, so the string overload uses it directly.
		delDBModelById(modelClass.getSimpleName().toLowerCase(), value);
	}

	public ArrayList<DBModel> querySQL(Class modelClass, String sql) {
		// Passes the qualified name, because result objects are instantiated from it.
		return querySQL(modelClass.getName(), sql);
	}

	/**
	 * Runs the caller's SQL with no bound arguments. For each row, a fresh object of className
	 * supplies the field names and types. Each field's column is looked up by its lowercased name,
	 * decrypted and converted with LYObjectString.stringToObj. LYObjectUtil.getClassData then
	 * builds the record. The selected columns must therefore include one column per field.
	 */
	public ArrayList<DBModel> querySQL(String className, String sql) {
		ArrayList<DBModel> datas = new ArrayList<DBModel>();
		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);

				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(
							filednames[i].toLowerCase()));
					value = decryptValue(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				DBModel record = (DBModel) LYObjectUtil
						.getClassData(className, filednames, data);
				datas.add(record);
			}

			// The cursor is closed before closeDatabase. When no row matches, an empty list is
			// returned.
			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	public ArrayList<DBModel> querySQLWhere(Class className, String where) {
		return querySQLWhere(className.getName(), where);
	}

	/**
	 * where is appended verbatim after "select * from <table> ", so it must carry its own keyword,
	 * such as "where ..." or "order by id". No encryption is applied to it, so any literal
	 * compared with a column must already be in stored form when a key is set.
	 */
	public ArrayList<DBModel> querySQLWhere(String className, String where) {
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase() + mInstance.tableNameKey;

		String sql = "select * from " + tableName + " ";
		if (where != null)
			sql += where;
		Log.i(TAG, sql);

		return querySQL(className, sql);
	}

	/**
	 * Builds one equality condition per field: the value is encrypted, escaped and double-quoted,
	 * and the conditions are joined with and. Ordering terms follow. filednames and values are
	 * paired by index, and so are orderFiledname and orderType.
	 */
	public ArrayList<DBModel> queryDBModel(String className,
			String[] filednames, String[] values, String[] orderFiledname,
			String[] orderType) {

		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName;
		// Example: filednames {"name"} and values {"Li"}, with no key and suffix _x, give select *
		// from user_x where name = "Li".
		for (int i = 0; i < filednames.length; i++) {
			if (i == 0)
				sql += (" where " + filednames[i].toLowerCase() + " = " + "\""
						+ escapeQuotes(encryptValue(values[i])) + "\"");
			else
				sql += (" and " + filednames[i].toLowerCase() + " = " + "\""
						+ escapeQuotes(encryptValue(values[i])) + "\"");
		}

		// Pairs with an empty field or direction are skipped. orderType is indexed by
		// orderFiledname's positions, so it must be at least as long.
		if (orderType != null && orderType.length > 0 && orderFiledname != null
				&& orderFiledname.length > 0) {
			for (int i = 0; i < orderFiledname.length; i++) {
				if (LYStringUtil.isNULL(orderType[i])
						|| LYStringUtil.isNULL(orderFiledname[i]))
					continue;
				// The first kept term adds " order by", and each later one adds ", ". Example:
				// ("age","desc") then ("name","asc") give " order by age desc,  name asc". The
				// check works because after the first term the text contains " order by ".
				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + orderFiledname[i] + " " + orderType[i]);
			}
		}

		return querySQL(className, sql);
	}

	public ArrayList<DBModel> queryDBModel(Class modelClass, String[] filednames,
			String[] values, String[] orderFiledname, String[] orderType) {
		return queryDBModel(modelClass.getName(), filednames, values,
				orderFiledname, orderType);
	}

	public ArrayList<DBModel> queryDBModel(String className,
			String[] filednames, String[] values) {
		return queryDBModel(className, filednames, values, null, null);
	}

	public ArrayList<DBModel> queryDBModel(Class modelClass, String[] filednames,
			String[] values) {
		return queryDBModel(modelClass.getName(), filednames, values, null, null);
	}

	/**
	 * Binds the encrypted id. With limit 1 the loop runs at most once, and null is returned when
	 * no row matches; saveDBTable relies on that null.
	 */
	public DBModel getDBModelById(String className, String id) {
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase() + mInstance.tableNameKey;
		// The column name id is written out literally here and matches table_key_column_name.
		String sql = "select * from " + tableName + " where id = ? limit 1";
		String[] args = new String[] { encryptValue(id) };
		Cursor cursor = openDatabase().rawQuery(sql, args);
		DBModel record = null;
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);
				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(
							filednames[i].toLowerCase()));
					value = decryptValue(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				record = (DBModel) LYObjectUtil.getClassData(className,
						filednames, data);
			}

			cursor.close();
		}
		closeDatabase();
		return record;
	}

	public DBModel getDBModelById(Class className, String id) {
		return getDBModelById(className.getName(), id);
	}

	public ArrayList<DBModel> getAllDBModel(Class className) {
		return getAllDBModel(className.getName());
	}

	public ArrayList<DBModel> getAllDBModel(String className) {
		return getAllDBModelOrderBy(className, null, null);
	}

	public ArrayList<DBModel> getAllDBModelOrderBy(Class className,
			String[] orderField, String[] order) {
		return getAllDBModelOrderBy(className.getName(), orderField, order);
	}

	/**
	 * Ordering is applied only when both arrays are non-empty and equal in length; otherwise rows
	 * come back in the database's own order. Each row is rebuilt the same way as in querySQL.
	 */
	public ArrayList<DBModel> getAllDBModelOrderBy(String className,
			String[] orderField, String[] order) {
		ArrayList<DBModel> datas = new ArrayList<DBModel>();
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName;

		if (order != null && order.length > 0 && orderField != null
				&& orderField.length > 0 && orderField.length == order.length) {
			for (int i = 0; i < orderField.length; i++) {
				if (LYStringUtil.isNULL(order[i])
						|| LYStringUtil.isNULL(orderField[i]))
					continue;
				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + orderField[i] + " " + order[i]);
			}
		}
		Log.i("DBHelper", "sql => " + sql);

		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);
				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(
							filednames[i].toLowerCase()));
					value = decryptValue(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				DBModel record = (DBModel) LYObjectUtil.getClassData(className,
						filednames, data);
				datas.add(record);
			}

			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	/**
	 * Accepts a qualified or simple class name and adds the suffix. IF EXISTS makes a missing
	 * table a no-op rather than an error.
	 */
	public void dropTable(String className) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String createSql = "DROP TABLE IF EXISTS " + tableName;
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	public void dropTable(Class modelClass) {
		dropTable(modelClass.getSimpleName());
	}

	/**
	 * Resolves the class from its name through LYObjectUtil and uses the current suffix.
	 */
	public void creatTable(String className) {
		creatTable(LYObjectUtil.getClassFromClassName(className),
				mInstance.tableNameKey);
	}

	public void creatTable(Class className) {
		creatTable(className, mInstance.tableNameKey);
	}

	/**
	 * Every column is text. id comes first as the primary key, and a field named id in any case is
	 * not added twice. The trailing comma is cut before the parenthesis closes. Example: fields
	 * id, name, age give "Create table IF NOT EXISTS user(id text primary key,name text,age text)
	 * ;". IF NOT EXISTS leaves an existing table as it is, even if the class has gained fields.
	 */
	private void creatTable(Class modelClass, String tableNameKey) {
		String tableName = modelClass.getSimpleName().toLowerCase() + tableNameKey;
		String createSql = "Create table IF NOT EXISTS " + tableName + "("
				+ table_key_column_name + " text primary key,";
		String[] filednames = LYObjectUtil.getFiledName(modelClass);
		for (int i = 0; i < filednames.length; i++) {
			if (!filednames[i].toLowerCase()
					.equals(table_key_column_name.toString()))
				createSql += filednames[i].toLowerCase() + " text,";
		}
		createSql = createSql.substring(0, createSql.length() - 1) + ") ;";
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param className
	 *            类名
	 * @return
	 */
	public boolean tabIsExist(String className) {
		// Takes a class name, strips the package and appends the suffix, so it checks the same
		// table the plain model methods use. Any exception is swallowed and reported as false.
		boolean result = false;
		if (className == null) {
			return false;
		}
		try {
			String tabName = className.substring(className.lastIndexOf(".") + 1)
					.toLowerCase() + mInstance.tableNameKey;
			// Counting sqlite_master rows of type table with this name yields 0 or 1.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = openDatabase().rawQuery(sql,
					new String[] { tabName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			closeDatabase();
		} catch (Exception e) {
		}
		return result;
	}

	public List<String> getAllTableName() {
		// Lists the name of every table in the file from sqlite_master, not only tables made here,
		// without filtering by suffix. If an exception is caught, the names gathered so far are
		// returned.
		List<String> tableNames = new ArrayList<String>();
		try {
			String sql = "select name from sqlite_master where type ='table'";
			Cursor cursor = openDatabase().rawQuery(sql, null);
			if (cursor != null && !cursor.isClosed()) {
				while (cursor.moveToNext()) {
					tableNames.add(cursor.getString(cursor.getColumnIndex("name")));
				}
				cursor.close();
			}
			closeDatabase();
		} catch (Exception e) {
		}
		return tableNames;
	}

	/**
	 * Creates the helper with this file name if none exists; otherwise it has no effect.
	 */
	public static void createDB(Context context, String DB_NAME) {
		getInstance(context, DB_NAME);
	}

	/**
	 * Even when the helper already exists, the suffix is replaced, which sends every later plain
	 * call to other tables.
	 */
	public static void createDBTableKey(Context context, String DB_NAME,
			String tableNameKey) {
		DBHelper db = getInstance(context, DB_NAME);
		db.setTableNameKey(tableNameKey);
	}

	public static void createDBEncryptKey(Context context, String DB_NAME,
			String encryptKey) {
		DBHelper db = getInstance(context, DB_NAME);
		db.setEncryptKey(encryptKey);
	}

	/**
	 * Sets the suffix and the key in one chain on the shared instance.
	 */
	public static void createDB(Context context, String DB_NAME,
			String tableNameKey, String encryptKey) {
		DBHelper db = getInstance(context, DB_NAME);
		db.setTableNameKey(tableNameKey).setEncryptKey(encryptKey);
	}

	/**
	 * 判断某张表是否存在
	 * 
	 * @param tabName
	 *            表名
	 * @return
	 */
	public boolean tabIsExistP(String tabName) {
		// Unlike tabIsExist, the name is only trimmed: there is no package stripping, no
		// lowercasing and no suffix, so the exact given name is checked.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = openDatabase().rawQuery(sql,
					new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			closeDatabase();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * update database table record.
	 * 
	 * @param table
	 */
	@SuppressWarnings("unchecked")
	public void saveDBTable(Map table, String tableName) {
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
		}
		// The "id" entry must hold a String, or the cast throws ClassCastException. Whether a
		// stored row exists decides between insert and update.
		Map<String, String> stored = getMapDataById(tableName,
				(String) table.get("id"));
		if (stored == null)
			insertDBTable(table, tableName);
		else
			updateDBTable(table, tableName);
	}

	/**
	 * Each key becomes a column name and each value its encrypted text, both converted by
	 * LYObjectString.objToString using the object's runtime class name. Because getClass is called
	 * on each key and value, null keys or values throw NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public void insertDBTable(Map table, String tableName) {
		ContentValues c = new ContentValues();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			value = encryptValue(value);
			c.put(key, value);
		}
		// Only the table name is lowercased before the suffix is added. Column names go in as the
		// keys give them.
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		openDatabase().insert(tableName, null, c);
		closeDatabase();
	}

	/**
	 * Unlike the model update, the id entry is also written, with the same encrypted value the
	 * where clause matches on.
	 */
	@SuppressWarnings("unchecked")
	public void updateDBTable(Map table, String tableName) {
		ContentValues c = new ContentValues();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			value = encryptValue(value);
			c.put(key, value);
		}
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String[] whereArgs = new String[] { encryptValue((String) table
				.get("id")) };
		openDatabase().update(tableName, c, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	/**
	 * Deletes the row whose stored id equals the encrypted id. The name is lowercased and
	 * suffixed, with no package stripping.
	 */
	public void delDataById(String tableName, String id) {
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String[] whereArgs = new String[] { encryptValue(id) };
		openDatabase().delete(tableName, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	@SuppressWarnings("unchecked")
	public void delDataByCondition(String tableName, Map table) {
		// Conditions and bound values are built in the same loop, so index i keeps them aligned.
		// Their order follows the map's iteration order.
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String[] whereArgs = new String[table.size()];

		int i = 0;
		String sql = "";
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			if (i == 0)
				sql = key + " = ? ";
			else
				sql = sql + " and " + key + " = ? ";

			whereArgs[i] = encryptValue(value);
			i++;
		}
		openDatabase().delete(tableName, sql, whereArgs);
		closeDatabase();
	}

	/**
	 * Returns each row as a map from the cursor's column names to decrypted text, id included.
	 * Unlike the model queries, no type conversion takes place.
	 */
	public ArrayList<Map<String, String>> querySQL(String sql) {

		ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();

		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				Map<String, String> table = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					String data = cursor
							.getString(cursor.getColumnIndex(columnName));
					data = decryptValue(data);
					table.put(columnName, data);
				}
				datas.add(table);
			}
			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	/**
	 * where is appended verbatim, under the same rules as querySQLWhere.
	 */
	public ArrayList<Map<String, String>> querySQLToMap(String tableName,
			String where) {
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName + " ";
		if (where != null)
			sql += where;
		Log.i(TAG, sql);
		return querySQL(sql);
	}

	/**
	 * table supplies equality conditions (column to value; the value is encrypted, escaped and
	 * quoted). map supplies ordering terms (column to direction), built as in queryDBModel.
	 * Entries with a null or empty key or value are skipped, and terms follow each map's iteration
	 * order.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, String>> queryData(String tableName,
			Map table, Map map) {
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName;

		int i = 0;
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			if (i == 0)
				sql += (" where " + key + " = " + "\"" + escapeQuotes(encryptValue(value))
						+ "\"");
			else
				sql += (" and " + key + " = " + "\"" + escapeQuotes(encryptValue(value))
						+ "\"");

			i++;
		}

		if (map != null && map.size() > 0) {
			for (Object entry : map.entrySet()) {
				Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
				String key = "";
				if (mapentry.getKey() != null)
					key = LYObjectString.objToString(mapentry.getKey()
							.getClass().getName(), mapentry.getKey());
				String value = "";
				if (mapentry.getValue() != null)
					value = LYObjectString.objToString(mapentry.getValue()
							.getClass().getName(), mapentry.getValue());
				if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(value))
					continue;

				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + key + " " + value);
			}
		}

		return querySQL(sql);
	}

	public ArrayList<Map<String, String>> queryData(String tableName, Map map) {
		return queryData(tableName, map, null);
	}

	/**
	 * Same lookup as getDBModelById, but returns the decrypted column map. It returns null when no
	 * row matches, which saveDBTable(Map) uses to choose insert.
	 */
	public Map<String, String> getMapDataById(String tableName, String id) {
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName + " where id = ? limit 1";
		Log.i("DBMapHelper", "sqlsql => " + sql);

		String[] args = new String[] { encryptValue(id) };
		Log.i("DBMapHelper", "argsargs => " + args.toString());
		Cursor cursor = openDatabase().rawQuery(sql, args);
		Map<String, String> table = null;
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				table = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					String data = cursor
							.getString(cursor.getColumnIndex(columnName));
					data = decryptValue(data);
					table.put(columnName, data);
				}
			}

			cursor.close();
		}
		closeDatabase();
		return table;
	}

	public ArrayList<Map<String, String>> getAllData(String tableName) {
		return getAllDataOrderBy(tableName, null);
	}

	/**
	 * Builds ordering terms from the map under the same rules as queryData; without a map, all
	 * rows are returned unordered.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, String>> getAllDataOrderBy(String tableName,
			Map map) {
		tableName = tableName.toLowerCase() + mInstance.tableNameKey;
		String sql = "select * from " + tableName;

		if (map != null && map.size() > 0) {
			for (Object entry : map.entrySet()) {
				Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
				String key = "";
				if (mapentry.getKey() != null)
					key = LYObjectString.objToString(mapentry.getKey()
							.getClass().getName(), mapentry.getKey());
				String value = "";
				if (mapentry.getValue() != null)
					value = LYObjectString.objToString(mapentry.getValue()
							.getClass().getName(), mapentry.getValue());
				if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(value))
					continue;

				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + key + " " + value);
			}
		}

		return querySQL(sql);
	}

	public void creatTable(String tableName, List table) {
		creatTable(tableName, table, mInstance.tableNameKey);
	}

	public void creatTable(String tableName, Map table) {
		creatTable(tableName, table, mInstance.tableNameKey);
	}

	/**
	 * Map keys become column names and values are ignored, so a sample row can describe the table.
	 * A null key adds an empty name.
	 */
	@SuppressWarnings("unchecked")
	public void creatTable(String tableName, Map table, String tableNameKey) {
		List columns = new ArrayList();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;

			if (mapentry.getKey() == null)
				columns.add("");
			else
				columns.add(LYObjectString.objToString(
						mapentry.getKey().getClass().getName(),
						mapentry.getKey()));
		}
		creatTable(tableName, columns, tableNameKey);
	}

	/**
	 * Column names keep the case they are given; only the comparison with id ignores case.
	 * Example: {"id","Name"} gives "(id text primary key,Name text) ;".
	 */
	private void creatTable(String tableName, List table, String tableNameKey) {
		tableName = tableName.toLowerCase() + tableNameKey;
		String createSql = "Create table IF NOT EXISTS " + tableName + "("
				+ table_key_column_name + " text primary key,";
		for (int i = 0; i < table.size(); i++) {
			if (!((String) table.get(i)).toLowerCase()
					.equals(table_key_column_name.toString()))
				createSql += (String) table.get(i) + " text,";
		}
		createSql = createSql.substring(0, createSql.length() - 1) + ") ;";
		Log.i("DBMapHelper", "sqlsql => " + createSql);
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	/**
	 * Same as encryptValue but with encryptKeyP. The _P write and lookup paths call it.
	 */
	public String encryptValue_P(String text) {
		String s = null;
		if (mInstance.encryptKeyP == null) {
			s = text;
		} else {
			try {
				s = LYEncryptUtil.encrypt(mInstance.encryptKeyP, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "s:" + s);
		return s;
	}

	/**
	 * Same as decryptValue but with encryptKeyP. The _P read paths call it.
	 */
	public String decryptValue_P(String text) {
		String s = null;
		if (mInstance.encryptKeyP == null) {
			s = text;
		} else {
			try {
				s = LYEncryptUtil.decrypt(mInstance.encryptKeyP, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Log.i(TAG, "text:" + text);
		return s;
	}

	/**
	 * Inserts the model's record, or updates it if a record with the same id exists.
	 * 
	 * @param model
	 */
	public void saveDBTable_P(DBModel model) {
		saveDBTable_P(LYObjectUtil.getClassName(model), model);
	}

	/**
	 * Same flow as saveDBTable, but through the _P lookup, so the id is compared in its
	 * encryptKeyP form.
	 */
	public void saveDBTable_P(String className, DBModel model) {
		DBModel stored = getDBModelById_P(LYObjectUtil.getClassName(model), model.getId());
		if (stored == null) {
			insertDBTable_P(model);
		} else {
			updateDBTable_P(model);
		}
	}

	public void insertDBTable_P(DBModel model) {
		ContentValues c = new ContentValues();
		String[] fileds = LYObjectUtil.getFiledName(model);
		String[] datas = LYObjectUtil.getFiledValuesInfo(fileds, model);
		// No suffix is added: the table is the lowercased simple class name. With a non-empty
		// suffix, _P tables are therefore separate from plain ones; with an empty suffix, both
		// families use the same table under different keys.
		String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase();
		for (int i = 0; i < fileds.length; i++) {
			c.put(fileds[i].toLowerCase(), encryptValue_P(datas[i]));
		}
		openDatabase().insert(tableName, null, c);
		closeDatabase();
	}

	public void updateDBTable_P(DBModel model) {
		ContentValues c = new ContentValues();
		String[] fileds = LYObjectUtil.getFiledName(model);
		String[] datas = LYObjectUtil.getFiledValuesInfo(fileds, model);
		String tableName = LYObjectUtil.getClassSimpleName(model).toLowerCase();
		for (int i = 0; i < fileds.length; i++) {
			if (!fileds[i].toLowerCase().equals(table_key_column_name))
				c.put(fileds[i].toLowerCase(), encryptValue_P(datas[i]));
		}
		// The id is only matched, never rewritten, and is encrypted with encryptKeyP to equal its
		// stored form.
		String[] whereArgs = new String[] { encryptValue_P(model.getId()) };
		openDatabase().update(tableName, c, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	public void deleteTableAllData_P(Class modelClass) {
		// Removes every row of the unsuffixed table but keeps the table itself.
		String tableName = modelClass.getSimpleName().toLowerCase();
		openDatabase().delete(tableName, null, null);
		closeDatabase();
	}

	public void deleteTableAllData_P(String className) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase();
		openDatabase().delete(tableName, null, null);
		closeDatabase();
	}

	public void delDBModelById_P(String className, String value) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase();
		// The id is encrypted with encryptKeyP before it is bound.
		String[] whereArgs = new String[] { encryptValue_P(value) };
		openDatabase().delete(tableName, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	public void delDBModelByCondition_P(String className, String[] filednames,
			String[] values) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase();
		// As in delDBModelByCondition, the caller's values array is overwritten with encrypted
		// forms.
		for (int i = 0; i < values.length; i++) {
			values[i] = encryptValue_P(values[i]);
		}
		String sql = "";
		for (int i = 0; i < filednames.length; i++) {
			if (i == 0)
				sql = filednames[i].toLowerCase() + " = ? ";
			else
				sql = sql + " and " + filednames[i].toLowerCase() + " = ? ";

		}
		openDatabase().delete(tableName, sql, values);
		closeDatabase();
	}

	public void delDBModelById_P(Class modelClass, String value) {
		delDBModelById_P(modelClass.getSimpleName().toLowerCase(), value);
	}

	public ArrayList<DBModel> querySQL_P(Class modelClass, String sql) {
		return querySQL_P(modelClass.getName(), sql);
	}

	/**
	 * Same row rebuilding as querySQL, but each column is decrypted with encryptKeyP.
	 */
	public ArrayList<DBModel> querySQL_P(String className, String sql) {
		ArrayList<DBModel> datas = new ArrayList<DBModel>();
		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);
				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(filednames[i].toLowerCase()));
					value = decryptValue_P(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				DBModel record = (DBModel) LYObjectUtil.getClassData(className,
						filednames, data);
				datas.add(record);
			}
			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	public ArrayList<DBModel> querySQLWhere_P(Class modelClass, String where) {
		return querySQLWhere_P(modelClass.getName(), where);
	}

	/**
	 * where is appended verbatim after the unsuffixed table name. Any literal in it must already
	 * be in encryptKeyP form.
	 */
	public ArrayList<DBModel> querySQLWhere_P(String className, String where) {
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase();
		String sql = "select * from " + tableName + " ";
		if (where != null)
			sql += where;
		Log.i(TAG, sql);
		return querySQL_P(className, sql);
	}

	/**
	 * Mirrors queryDBModel without the suffix and with encryptKeyP values; the order-by pairing
	 * rules are the same.
	 */
	public ArrayList<DBModel> queryDBModel_P(String className,
			String[] filednames, String[] values, String[] orderFiledname,
			String[] orderType) {
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase();
		String sql = "select * from " + tableName;
		for (int i = 0; i < filednames.length; i++) {
			if (i == 0)
				sql += (" where " + filednames[i].toLowerCase() + " = " + "\""
						+ escapeQuotes(encryptValue_P(values[i])) + "\"");
			else
				sql += (" and " + filednames[i].toLowerCase() + " = " + "\""
						+ escapeQuotes(encryptValue_P(values[i])) + "\"");
		}

		if (orderType != null && orderType.length > 0 && orderFiledname != null
				&& orderFiledname.length > 0) {
			for (int i = 0; i < orderFiledname.length; i++) {
				if (LYStringUtil.isNULL(orderType[i])
						|| LYStringUtil.isNULL(orderFiledname[i]))
					continue;
				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + orderFiledname[i] + " " + orderType[i]);
			}
		}

		return querySQL_P(className, sql);
	}

	public ArrayList<DBModel> queryDBModel_P(Class modelClass, String[] filednames,
			String[] values, String[] orderFiledname, String[] orderType) {
		return queryDBModel_P(modelClass.getName(), filednames, values,
				orderFiledname, orderType);
	}

	public ArrayList<DBModel> queryDBModel_P(String className,
			String[] filednames, String[] values) {
		return queryDBModel_P(className, filednames, values, null, null);
	}

	public ArrayList<DBModel> queryDBModel_P(Class modelClass, String[] filednames,
			String[] values) {
		return queryDBModel_P(modelClass.getName(), filednames, values, null, null);
	}

	/**
	 * Returns null when no row has this id, and the _P save relies on that null to choose insert.
	 */
	public DBModel getDBModelById_P(String className, String id) {
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase();
		String sql = "select * from " + tableName + " where id = ? limit 1";
		String[] args = new String[] { encryptValue_P(id) };
		Cursor cursor = openDatabase().rawQuery(sql, args);
		DBModel record = null;
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);
				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(filednames[i].toLowerCase()));
					value = decryptValue_P(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				record = (DBModel) LYObjectUtil.getClassData(className, filednames,
						data);
			}
			cursor.close();
		}
		closeDatabase();
		return record;
	}

	public DBModel getDBModelById_P(Class className, String id) {
		return getDBModelById_P(className.getName(), id);
	}

	public ArrayList<DBModel> getAllDBModel_P(Class className) {
		return getAllDBModel_P(className.getName());
	}

	public ArrayList<DBModel> getAllDBModel_P(String className) {
		return getAllDBModelOrderBy_P(className, null, null);
	}

	public ArrayList<DBModel> getAllDBModelOrderBy_P(Class className, String[] orderField,
			String[] order) {
		return getAllDBModelOrderBy_P(className.getName(), orderField, order);
	}

	/**
	 * Ordering applies only to non-empty arrays of equal length; rows are rebuilt with encryptKeyP
	 * decryption.
	 */
	public ArrayList<DBModel> getAllDBModelOrderBy_P(String className,
			String[] orderField, String[] order) {
		ArrayList<DBModel> datas = new ArrayList<DBModel>();
		String tableName = className.substring(className.lastIndexOf(".") + 1)
				.toLowerCase();
		String sql = "select * from " + tableName;
		if (order != null && order.length > 0 && orderField != null
				&& orderField.length > 0 && orderField.length == order.length) {
			for (int i = 0; i < orderField.length; i++) {
				if (LYStringUtil.isNULL(order[i])
						|| LYStringUtil.isNULL(orderField[i]))
					continue;
				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + orderField[i] + " " + order[i]);
			}
		}
		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				DBModel model = (DBModel) LYObjectUtil
						.getClassObjFromClassName(className);
				String[] filednames = LYObjectUtil.getFiledName(model);
				Object[] data = new Object[filednames.length];
				for (int i = 0; i < filednames.length; i++) {
					String value = cursor.getString(cursor.getColumnIndex(filednames[i].toLowerCase()));
					value = decryptValue_P(value);
					String type = LYObjectUtil.getFiledType(filednames[i], model);
					data[i] = LYObjectString.stringToObj(type, value);
				}
				DBModel record = (DBModel) LYObjectUtil.getClassData(className, filednames, data);
				datas.add(record);
			}
			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	/**
	 * Drops the unsuffixed table if it exists. A qualified class name is reduced to its simple
	 * name first.
	 */
	public void dropTable_P(String className) {
		String tableName = className;
		if (className.contains("."))
			tableName = className.substring(className.lastIndexOf(".") + 1);
		tableName = tableName.toLowerCase();
		String createSql = "DROP TABLE IF EXISTS " + tableName;
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	public void dropTable_P(Class modelClass) {
		dropTable_P(modelClass.getSimpleName());
	}

	public void creatTable_P(String className) {
		creatTable_P(LYObjectUtil.getClassFromClassName(className));
	}

	/**
	 * Same schema rules as the private creatTable, always without a suffix.
	 */
	public void creatTable_P(Class className) {
		String tableName = className.getSimpleName().toLowerCase();
		String createSql = "Create table IF NOT EXISTS " + tableName + "(" + table_key_column_name
				+ " text primary key,";
		String[] filednames = LYObjectUtil.getFiledName(className);
		for (int i = 0; i < filednames.length; i++) {
			if (!filednames[i].toLowerCase().equals(table_key_column_name.toString()))
				createSql += filednames[i].toLowerCase() + " text,";
		}
		createSql = createSql.substring(0, createSql.length() - 1) + ") ;";
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	/**
	 * Checks whether a table with the given name exists.
	 * 
	 * @param tabName
	 *            table name
	 * @return
	 */
	public boolean tabIsExist_P(String tabName) {
		// Checks the trimmed name exactly, with no lowercasing or suffix. Errors are swallowed and
		// reported as false.
		boolean result = false;
		if (tabName == null) {
			return false;
		}
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
			Cursor cursor = openDatabase().rawQuery(sql,
					new String[] { tabName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
			closeDatabase();
		} catch (Exception e) {
		}
		return result;
	}

	/*******************************************************************
	 * -------------------------------Map--------------------------------
	 ******************************************************************/

	/**
	 * update database table record.
	 * 
	 * @param table
	 */
	@SuppressWarnings("unchecked")
	public void saveDBTable_P(Map table, String tableName) {
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
		}
		// The "id" entry must be a String. Its presence in the unsuffixed table selects update,
		// and its absence selects insert.
		Map<String, String> stored = getMapDataById_P(tableName, (String) table.get("id"));
		if (stored == null)
			insertDBTable_P(table, tableName);
		else
			updateDBTable_P(table, tableName);
	}

	@SuppressWarnings("unchecked")
	public void insertDBTable_P(Map table, String tableName) {
		ContentValues c = new ContentValues();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			value = encryptValue_P(value);
			c.put(key, value);
		}
		tableName = tableName.toLowerCase();
		openDatabase().insert(tableName, null, c);
		closeDatabase();
	}

	@SuppressWarnings("unchecked")
	public void updateDBTable_P(Map table, String tableName) {
		ContentValues c = new ContentValues();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			value = encryptValue_P(value);
			c.put(key, value);
		}
		tableName = tableName.toLowerCase();
		String[] whereArgs = new String[] { encryptValue_P((String) table
				.get("id")) };
		openDatabase().update(tableName, c, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	/**
	 * The table name is lowercased only, and the id is encrypted with encryptKeyP before binding.
	 */
	public void delDataById_P(String tableName, String id) {
		tableName = tableName.toLowerCase();
		String[] whereArgs = new String[] { encryptValue_P(id) };
		openDatabase().delete(tableName, table_key_column_name + " = ?",
				whereArgs);
		closeDatabase();
	}

	@SuppressWarnings("unchecked")
	public void delDataByCondition_P(String tableName, Map table) {
		tableName = tableName.toLowerCase();
		String[] whereArgs = new String[table.size()];

		int i = 0;
		String sql = "";
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			if (i == 0)
				sql = key + " = ? ";
			else
				sql = sql + " and " + key + " = ? ";

			whereArgs[i] = encryptValue_P(value);
			i++;
		}
		openDatabase().delete(tableName, sql, whereArgs);
		closeDatabase();
	}

	/**
	 * Every column of every row is decrypted with encryptKeyP and kept as text under the cursor's
	 * column name.
	 */
	public ArrayList<Map<String, String>> querySQL_P(String sql) {

		ArrayList<Map<String, String>> datas = new ArrayList<Map<String, String>>();

		String[] args = new String[] {};
		Cursor cursor = openDatabase().rawQuery(sql, args);
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				Map<String, String> table = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					String data = cursor.getString(cursor.getColumnIndex(columnName));
					data = decryptValue_P(data);
					table.put(columnName, data);
				}
				datas.add(table);
			}
			cursor.close();
		}
		closeDatabase();
		return datas;
	}

	/**
	 * where is appended verbatim to the unsuffixed table query.
	 */
	public ArrayList<Map<String, String>> querySQLToMap_P(String tableName, String where) {
		tableName = tableName.toLowerCase();
		String sql = "select * from " + tableName + " ";
		if (where != null)
			sql += where;
		Log.i(TAG, sql);
		return querySQL_P(sql);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, String>> queryData_P(String tableName, Map table,
			Map map) {
		tableName = tableName.toLowerCase();
		String sql = "select * from " + tableName;

		int i = 0;
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
			String key = LYObjectString.objToString(
					mapentry.getKey().getClass().getName(), mapentry.getKey());
			String value = LYObjectString.objToString(
					mapentry.getValue().getClass().getName(),
					mapentry.getValue());
			if (i == 0)
				sql += (" where " + key + " = " + "\"" + escapeQuotes(encryptValue_P(value)) + "\"");
			else
				sql += (" and " + key + " = " + "\"" + escapeQuotes(encryptValue_P(value)) + "\"");

			i++;
		}

		if (map != null && map.size() > 0) {
			for (Object entry : map.entrySet()) {
				Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
				String key = "";
				if (mapentry.getKey() != null)
					key = LYObjectString.objToString(mapentry.getKey()
							.getClass().getName(), mapentry.getKey());
				String value = "";
				if (mapentry.getValue() != null)
					value = LYObjectString.objToString(mapentry.getValue()
							.getClass().getName(), mapentry.getValue());
				if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(value))
					continue;

				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + key + " " + value);
			}
		}

		return querySQL_P(sql);
	}

	public ArrayList<Map<String, String>> queryData_P(String tableName, Map map) {
		return queryData_P(tableName, map, null);
	}

	/**
	 * Same as getMapDataById, using encryptKeyP and the unsuffixed name. Returns null when no row
	 * matches.
	 */
	public Map<String, String> getMapDataById_P(String tableName, String id) {
		tableName = tableName.toLowerCase();
		String sql = "select * from " + tableName + " where id = ? limit 1";
		Log.i("DBMapHelper", "sqlsql => " + sql);

		String[] args = new String[] { encryptValue_P(id) };
		Log.i("DBMapHelper", "argsargs => " + args.toString());
		Cursor cursor = openDatabase().rawQuery(sql, args);
		Map<String, String> table = null;
		if (cursor != null && !cursor.isClosed()) {
			while (cursor.moveToNext()) {
				table = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					String columnName = cursor.getColumnName(i);
					String data = cursor
							.getString(cursor.getColumnIndex(columnName));
					data = decryptValue_P(data);
					table.put(columnName, data);
				}
			}

			cursor.close();
		}
		closeDatabase();
		return table;
	}

	public ArrayList<Map<String, String>> getAllData_P(String tableName) {
		return getAllDataOrderBy_P(tableName, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Map<String, String>> getAllDataOrderBy_P(String tableName, Map map) {
		tableName = tableName.toLowerCase();
		String sql = "select * from " + tableName;

		if (map != null && map.size() > 0) {
			for (Object entry : map.entrySet()) {
				Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;
				String key = "";
				if (mapentry.getKey() != null)
					key = LYObjectString.objToString(mapentry.getKey()
							.getClass().getName(), mapentry.getKey());
				String value = "";
				if (mapentry.getValue() != null)
					value = LYObjectString.objToString(mapentry.getValue()
							.getClass().getName(), mapentry.getValue());
				if (LYStringUtil.isNULL(key) || LYStringUtil.isNULL(value))
					continue;

				if (!sql.contains(" order by ")) {
					sql += " order by";
				} else {
					sql += ", ";
				}
				sql += (" " + key + " " + value);
			}
		}

		return querySQL_P(sql);
	}

	@SuppressWarnings("unchecked")
	public void creatTable_P(String tableName, Map table) {
		List columns = new ArrayList();
		for (Object entry : table.entrySet()) {
			Map.Entry<Object, Object> mapentry = (Map.Entry<Object, Object>) entry;

			if (mapentry.getKey() == null)
				columns.add("");
			else
				columns.add(LYObjectString.objToString(
						mapentry.getKey().getClass().getName(),
						mapentry.getKey()));
		}
		creatTable_P(tableName, columns);
	}

	/**
	 * Public, unlike its suffixed counterpart. Column names keep their given case, and the
	 * trailing comma is cut as in the other create methods.
	 */
	public void creatTable_P(String tableName, List table) {
		tableName = tableName.toLowerCase();
		String createSql = "Create table IF NOT EXISTS " + tableName + "("
				+ table_key_column_name + " text primary key,";
		for (int i = 0; i < table.size(); i++) {
			if (!((String) table.get(i)).toLowerCase()
					.equals(table_key_column_name.toString()))
				createSql += (String) table.get(i) + " text,";
		}
		createSql = createSql.substring(0, createSql.length() - 1) + ") ;";
		Log.i("DBMapHelper", "sqlsql => " + createSql);
		openDatabase().execSQL(createSql);
		closeDatabase();
	}

	/**
	 * Nothing is created when the file is first made; each table comes from creatTable or
	 * creatTable_P when it is needed.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * No migration runs here, so existing tables stay as they are whatever version is passed.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}

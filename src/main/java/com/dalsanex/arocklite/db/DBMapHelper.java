/*
 * Stores and reads rows of SQLite tables as maps, with no model class: each map key is a lowercase
 * text column, and each value is turned into a string and, when an encrypt key is set, encrypted
 * before writing and decrypted after reading. One shared instance, made by getInstance, holds the
 * database name, the table-name suffix and the encrypt key, so every method sees the same
 * settings. Each operation takes the database from openDatabase and hands it back through
 * closeDatabase, which count users so the connection stays open while any call still holds it.
 * Tables come from creatTable, with every column typed text and id as the primary key. saveDBTable
 * chooses between insert and update by looking up the id first.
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
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AroKklite
 *  DBMapHelper 使用Map实现不用Class的对表的增删改查
 *
 */
public class DBMapHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;
    /**
     * Static and shared: getInstance(context, name) replaces it only while no instance exists, so
     * a later call with a different name still returns the first database.
     */
    private static String DB_NAME = "credit_hz_db";
    private SQLiteDatabase mDatabase;

    /**
     * Number of callers that currently hold the database from openDatabase; it is reset to 0
     * whenever the single instance is built.
     */
    private static int mOpenCounter;
    private static String TAG = "DBMapHelper";
    /**
     * null means values are stored as plain text; any other value is passed to LYEncryptUtil on
     * every write and read.
     */
    private String encryptKey;
    /**
     * Suffix appended to every lowercased table name: "" by default, or "_" plus the key from
     * setTableNameKey.
     */
    private String tableNameKey;
    /**
     * Primary-key column that creatTable always puts first and that update, delete-by-id and
     * lookup-by-id match on.
     */
    private static String table_key_column_name = "id";




    /**
     * 设置表面 是否需要加入一个标示符
     * @param tableNameKey
     * @return
     */
    public DBMapHelper setTableNameKey(String tableNameKey) {
        // Writes to the shared instance, not to this object. Example: key "a1" makes table "User"
        // resolve to "user_a1" for every later call, so rows written under the old suffix are no
        // longer reached.
        mInstance.tableNameKey = "_"+tableNameKey;
        return mInstance;
    }

    /**
     * 设置是否需要加密 加密码,是需要加密的话 数据会加密后存储,
     * 需要注意在加解密的时候做好不适用的情况
     * @param encryptKey
     * @return
     */
    public DBMapHelper setEncryptKey(String encryptKey) {
        // Stored values are decrypted with whatever key is set when they are read, so the key must
        // match the one in use when they were written.
        mInstance.encryptKey = encryptKey;
        return mInstance;
    }


    public static void createDB(Context context,String newDbName){
        getInstance(context,newDbName);
    }
    public static void createDBTableKey(Context context,String newDbName,String key){
        getInstance(context,newDbName).setTableNameKey(key);
    }
    public static void createDBEncryptKey(Context context,String newDbName,String key){
        getInstance(context,newDbName).setEncryptKey(key);
    }
    /**
     * The suffix and the encrypt key are applied even when the instance already existed, though in
     * that case the database name is ignored.
     */
    public static void createDB(Context context,String newDbName,String key,String encryKey){
        getInstance(context,newDbName)
                .setTableNameKey(key)
                .setEncryptKey(encryKey)
                ;

    }


    private static DBMapHelper mInstance;

    private DBMapHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
    private DBMapHelper(Context context,int version) {
        super(context, DB_NAME, null, version);
    }
    /**
     * 确定数据库名 首选设置
     *
     * @param context
     */
    public static synchronized DBMapHelper getInstance(Context context) {
        if (mInstance == null) {
            // Guards against building the helper with a name that LYStringUtil.isNULL rejects; the
            // other overload sets DB_NAME without this check.
            if (LYStringUtil.isNULL(DB_NAME)) {
                throw new IllegalStateException(DBMapHelper.class.getSimpleName() +
                        " DB_NAME is undefind, call getInstance(context,dbname) method first.");
            }
            mOpenCounter = 0;
            mInstance = new DBMapHelper(context);
            mInstance.tableNameKey = "";
            mInstance.encryptKey = null;
        }
        return mInstance;
    }

    /**
     * 确定数据库名
     *
     * @param context
     * @param newDbName
     */
    public static synchronized DBMapHelper getInstance(Context context, String newDbName) {
        if (mInstance == null) {
            DB_NAME = newDbName;
            mOpenCounter = 0;
            mInstance = new DBMapHelper(context);
            mInstance.tableNameKey = "";
            mInstance.encryptKey = null;
        }
        return mInstance;
    }


    public synchronized SQLiteDatabase openDatabase() {
        // Only the first holder opens the connection, and later callers get the same object.
        // Example: two nested calls raise the count to 2, and the connection stays open until both
        // have called closeDatabase.
        if (mOpenCounter == 0) {
            mDatabase = getWritableDatabase();
        }
        mOpenCounter++;
        Log.i("mOpenCounter", " = " + mOpenCounter + "(openDatabase)");
        return mDatabase;
    }

    public synchronized void closeDatabase() {
        mOpenCounter--;

        // Closes only when the last holder releases it, so each closeDatabase must follow a
        // matching openDatabase, as every method here does.
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns the text unchanged when no key is set; if encryption throws, the stack trace is
     * printed and null is returned, so that column is written as null.
     */
    public String encryptValue(String text) {
        String s;
        if (mInstance.encryptKey==null){
            s = text;
        } else {
            try {
                s = LYEncryptUtil.encrypt(mInstance.encryptKey,text);
            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }
        }
        Log.i(TAG,"s:"+s);
        return s;
    }

    /**
     * Mirrors encryptValue: with no key the stored text is returned as it is, and a failed
     * decryption gives null for that column in the result map.
     */
    public String decryptValue(String text) {
        String s;
        if (mInstance.encryptKey==null){
            s = text;
        } else {
            try {
                s = LYEncryptUtil.decrypt(mInstance.encryptKey,text);
            } catch (Exception e) {
                e.printStackTrace();
                s = null;
            }
        }
        Log.i(TAG,"text:"+text);
        return s;
    }

    /**
     * 保存数据：id不存在则插入，否则更新
     *
     * @param tableName
     * @param map
     */
    public void saveDBTable(Map map, String tableName) {
        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) map.entrySet())) {
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());
        }

        // The lookup uses map.get("id") cast to String and encrypted as on insert, so an existing
        // row is found only when encryptValue gives the same output for the same id each time.
        if (getMapDataById(tableName, ((String) map.get("id"))) == null) {
            insertDBTable(map, tableName);
        } else {
            updateDBTable(map,tableName);
        }

    }

    public void insertDBTable(Map map,String tableName) {
        ContentValues values = new ContentValues();

        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) map.entrySet())) {
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(),entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),entry.getValue());

            // Column names are lowercased to match creatTable, which lowercases them too. Every
            // value first goes through LYObjectString.objToString, so all types are stored as
            // text.
            values.put(key.toLowerCase(), encryptValue(value));
        }
        // Table-name rule used by every method: lowercase, then append the suffix. Example:
        // "Order" with suffix "_x" becomes "order_x".
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        openDatabase().insert(tableName, null, values);
        closeDatabase();
    }

    /**
     * 更新表数据
     *
     * @param map
     */
    public void updateDBTable(Map map,String tableName) {
        ContentValues values = new ContentValues();
        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) map.entrySet())) {
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(),entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(),entry.getValue());

            // The id column is rewritten as well, with the same encrypted id that the row is
            // matched on.
            values.put(key.toLowerCase(), encryptValue(value));
        }
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        String whereClause = "id = ?";
        // The match value is encrypted because the stored id was encrypted on insert.
        String[] whereArgs ={ encryptValue(((String) map.get("id")))};
        openDatabase().update(tableName, values, whereClause, whereArgs);
        closeDatabase();
    }

    public void deleteTableAllData(String tableName) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        openDatabase().delete(tableName, null, null);
        closeDatabase();
    }

    public void delDataById(String tableName, String id) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        String whereClause = "id = ?";
        String[] whereArgs ={ encryptValue(id)};

        openDatabase().delete(tableName, whereClause, whereArgs);
        closeDatabase();
    }

    /**
     * 按条件删除数据
     * @param tableName
     * @param conditionMap
     */
    public void delDataByCondition(String tableName,Map conditionMap) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;

        // One argument per condition, in the map's iteration order, lined up with the placeholders
        // built below.
        String[] whereArgs = new String[conditionMap.size()];
        int k = 0;
        String whereClause = "";

        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) conditionMap.entrySet())) {
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());

            // Example: {"Name":"a","Age":"3"}, iterated in that order, builds "name = ?  and age =
            // ? " with the two encrypted values as arguments.
            if (k == 0) {
                whereClause = key.toLowerCase() + " = ? ";
            } else {
                whereClause += (" and "+key.toLowerCase() + " = ? ");
            }
            whereArgs[k] = encryptValue(value);
            k++;
        }
        openDatabase().delete(tableName, whereClause, whereArgs);
        closeDatabase();
    }






    /*
    使用sql查询
     */
    public ArrayList<Map> querySQL(String sql) {
        return querySQL(sql, new String[]{});
    }

    // 带绑定参数的sql查询
    private ArrayList<Map> querySQL(String sql, String[] args) {
        ArrayList<Map> arr = new ArrayList<>();
        Cursor c = openDatabase().rawQuery(sql, args);
        if (c != null) {
            if (!c.isClosed()) {
                while (c.moveToNext()) {
                    Map map = new HashMap();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String key = c.getColumnName(i);
                        int columnIndex = c.getColumnIndex(key);
                        String storedValue = c.getString(columnIndex);
                        String value = decryptValue(storedValue);
                        map.put(key, value);
                    }
                    arr.add(map);

                }
                c.close();
            }
        }
        closeDatabase();
        return arr;
    }
    public ArrayList<Map> querySQLWhere(String tableName,String where) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        String sql;
        // The where text is appended as given after the table name, so it must carry its own
        // "where" keyword. When encryption is on, any literal values in it must be the encrypted
        // forms to match stored data.
        sql ="select * from "+tableName+" ";
        if (where!=null){
            sql +=where;
        }
        Log.i(TAG,sql);
        return querySQL(sql);
    }
    public ArrayList<Map> queryData(String tableName,Map queryMap, Map orderMap) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        String sql ="select * from "+tableName;
        List<String> args = new ArrayList<>();

        int k = 0;
        // Each pair becomes an equality test joined by "and". Values are encrypted so they compare
        // against the stored ciphertext, and an empty queryMap leaves the query with no where
        // clause.
        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) queryMap.entrySet())) {
            String key = LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
            String value = LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue());

            if (k == 0) {
                sql += (" where " + key.toLowerCase() + " = ?");
            } else {
                sql += (" and " + key.toLowerCase() + " = ?");
            }
            // String.valueOf turns a null from a failed encryption into the literal text "null".
            args.add(String.valueOf(encryptValue(value)));
            k++;
        }

        // Entries with a null or empty key or direction are skipped. Example:
        // {"Name":"asc","age":"desc"}, iterated in that order, yields "select * from t order by
        // name asc, age desc"; with a HashMap, its iteration order decides which column sorts
        // first.
        if (orderMap != null && orderMap.size() > 0) {
            for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) orderMap.entrySet())) {
                String orderBy = ((entry.getKey() == null) ? "" : (LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey())));
                String ascOrDesc = ((entry.getValue() == null) ? "" : (LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue())));

                if (LYStringUtil.isNULL(orderBy) || LYStringUtil.isNULL(ascOrDesc)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += (" " + orderBy.toLowerCase() + " " + ascOrDesc);
                }

            }
        }
        return querySQL(sql, args.toArray(new String[0]));
    }
    public ArrayList<Map> queryData(String tableName,Map queryMap) {
        return queryData(tableName,queryMap, null);
    }
    public Map getMapDataById(String tableName,String id) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        // Because of limit 1, the loop below fills the map at most once; null is returned when no
        // row has that id.
        String sql = "select * from " + tableName + " where id = ? limit 1";
        Log.i("DBMapHelper", "sqlsql => " + sql);

        String[] args = new String[]{ encryptValue(id)};
        Log.i("DBMapHelper", "argsargs => " + args.toString());
        Cursor c = openDatabase().rawQuery(sql, args);

        Map map = null;
        if (c != null) {
            if (!c.isClosed()) {
                while (c.moveToNext()) {
                    map = new HashMap();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        String key = c.getColumnName(i);
                        int columnIndex = c.getColumnIndex(key);
                        String value = decryptValue(c.getString(columnIndex));
                        map.put(key, value);
                    }
                }
                c.close();
            }
        }
        closeDatabase();
        return map;
    }
    public ArrayList<Map> getAllData(String tableName) {
        return getAllDataOrderBy(tableName,null);
    }

    /**
     * 排序获取全部
     * @param tableName
     * @param orderMap
     * @return
     */
    public ArrayList<Map> getAllDataOrderBy(String tableName,Map orderMap) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        String sql = "select * from " + tableName;
        // Same ordering rules as queryData, but with no where clause.
        if (orderMap != null && orderMap.size() > 0) {
            for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) orderMap.entrySet())) {
                String orderBy = (entry.getKey() == null ? "" : LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey()));
                String ascOrDesc = (entry.getValue() == null ? "" : LYObjectString.objToString(entry.getValue().getClass().getName(), entry.getValue()));
                if (LYStringUtil.isNULL(orderBy) || LYStringUtil.isNULL(ascOrDesc)) {
                } else {
                    if (!sql.contains(" order by ")) {
                        sql += " order by";
                    } else {
                        sql += ", ";
                    }
                    sql += (" " + orderBy.toLowerCase() + " " + ascOrDesc);
                }

            }
        }
        return querySQL(sql);
    }


    /**
     * 删除表
     * @param tableName
     */
    public void dropTable(String tableName) {
        tableName = tableName.toLowerCase();
        tableName +=mInstance.tableNameKey;
        // Only the suffixed table is dropped, and IF EXISTS keeps a missing table from raising an
        // error.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        openDatabase().execSQL(sql);
        closeDatabase();
    }
    public void creatTable(String tableName, List tableKeys) {
        creatTable(tableName,tableKeys,mInstance.tableNameKey);
    }
    public void creatTable(String tableName,Map map) {

        creatTable(tableName,map,mInstance.tableNameKey);
    }
    /**
     * The suffix given here is appended exactly as passed, with no "_" added; the two-argument
     * overloads pass the current shared suffix.
     */
    public void creatTable(String tableName,Map map,String tableNameKey) {
        List tableKeys = new ArrayList();
        for (Map.Entry<?, ?> entry : ((Set<Map.Entry>) map.entrySet())) {
            // Only the map's keys are used as column names; its values are ignored.
            String key = entry.getKey() == null ? "" : LYObjectString.objToString(entry.getKey().getClass().getName(), entry.getKey());
            tableKeys.add(key);
        }
        creatTable(tableName,tableKeys,tableNameKey);
    }
    private void creatTable(String tableName, List tableKeys,String tableNameKey) {
        tableName = tableName.toLowerCase();
        tableName +=tableNameKey;
        String sql = "Create table IF NOT EXISTS " + tableName + "(" + table_key_column_name + " text primary key,";
        for (int i = 0; i < tableKeys.size(); i++) {
            // A key equal to "id" after lowercasing is skipped, so the column is not declared
            // twice.
            if (((String) tableKeys.get(i)).toLowerCase().equals(table_key_column_name.toString())) {

            } else {
                sql += ((String) tableKeys.get(i)).toLowerCase() + " text,";
            }
        }
        // Cuts off the trailing comma. Example: keys ["Name","ID","age"] for "user" give "Create
        // table IF NOT EXISTS user(id text primary key,name text,age text) ;", and an empty list
        // yields just the id column. Because of IF NOT EXISTS, an existing table keeps its old
        // columns.
        String createSql = sql.substring(0, sql.length() - 1) + ") ;";
        Log.i("DBMapHelper", "sqlsql => " + createSql);
        openDatabase().execSQL(createSql);
        closeDatabase();

    }

}

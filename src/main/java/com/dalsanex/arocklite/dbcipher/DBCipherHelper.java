/*
 * Stores model objects in an SQLCipher database, with one table per model class. The table name is
 * the lowercased simple class name plus the `tableNameKey` suffix, and every column is a
 * lowercased field name of type text, keyed by `id`. `getInstance(context, dbName)` must run first
 * to set the file name; the one-argument `getInstance` only returns or builds on that. Every
 * operation brackets its statement with the reference-counted `openDatabase`/`closeDatabase` pair.
 * Reads rebuild each row into a new model instance through the reflection helpers in
 * `LYObjectUtil` and `LYObjectString`.
 */
package com.dalsanex.arocklite.dbcipher;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.dalsanex.arocklite.utils.LYEncryptUtil;
import com.dalsanex.arocklite.utils.LYObjectString;
import com.dalsanex.arocklite.utils.LYObjectUtil;
import com.dalsanex.arocklite.utils.LYStringUtil;

import java.util.ArrayList;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * 数据库操作类（带加密功能）
 */

public class DBCipherHelper extends SQLiteOpenHelper{
    /**
     * Single handle used by all operations while `mOpenCounter` is above zero; opened on the first
     * `openDatabase` and closed when the count returns to zero.
     */
    private SQLiteDatabase mDatabase;
    //定义数据库名称
    private static String TAG = "DBCipherHelper";
    /**
     * Null until the two-argument `getInstance` sets it; the one-argument `getInstance` throws
     * while it is null.
     */
    private static String DB_NAME = null;
    private static final int DB_VERSION = 1; //数据库版本号
    /**
     * Number of `openDatabase` calls not yet matched by `closeDatabase`; reset to 0 whenever a new
     * instance is built.
     */
    private static int mOpenCounter;   // 记录数据库当前被打开的次数
    private static DBCipherHelper mInstance;
    /**
     * Joined with `tableNameKey` to form the passphrase given to `getWritableDatabase`, so
     * changing the suffix changes the passphrase used on the next first open.
     */
    private static String secret_key = "credit"; // 数据库密钥
    /**
     * Primary-key column: `creatTable` declares it `text primary key`, and `updateDBTable` leaves
     * it out of the SET values.
     */
    private static String table_key_column_name = "id";
    /**
     * Appended to every table name: "" after a fresh two-argument `getInstance`, and "_"+key after
     * `setTableNameKey`.
     */
    private String tableNameKey = null; //table 后缀字符串
    /**
     * 构造函数
     * @param context 上下文
     */
    private DBCipherHelper(Context context ) {
        //上下文、数据库名、游标工厂，版本号
        super(context, DB_NAME, null, DB_VERSION);
    }
    private DBCipherHelper(Context context ,int version) {
        //上下文、数据库名、游标工厂，版本号
        super(context, DB_NAME, null, version);
    }

    /**
     * `loadLibs` loads the SQLCipher native libraries before any database is opened through the
     * new instance.
     */
    public synchronized static DBCipherHelper getInstance(Context context ) {
        if (mInstance == null) {
            if (DB_NAME == null ) {
                throw new IllegalStateException(DBCipherHelper.class.getSimpleName() +
                        " DB_NAME is undefind, call getInstance(context,dbname) method first.");
            }
            mOpenCounter = 0;
            mInstance = new DBCipherHelper(context);
            SQLiteDatabase.loadLibs(context);
        }
        return mInstance;
    }
    /**
     * The file name is an MD5-based string of `dbName` plus ".db". Calling again with the same
     * name keeps the instance and its suffix. A different name builds a new instance, which resets
     * the counter and the suffix to "".
     */
    public synchronized static DBCipherHelper getInstance(Context context, String dbName) {
        String db_name = LYEncryptUtil.encryptPassWordWithMD5(dbName) + (".db");
        if (mInstance == null || DB_NAME == null || !DB_NAME.equals(db_name)) {
            mInstance = null;
            DB_NAME = db_name;
            Log.i("mOpenCounter","DB_NAME = "+DB_NAME);
            mOpenCounter = 0;
            mInstance = new DBCipherHelper(context);
            SQLiteDatabase.loadLibs(context);
            mInstance.tableNameKey = "";
         }
        return mInstance;
    }

    /**
     * Only the first caller opens the writable database; later callers get the same handle and
     * raise the count. Every call must be matched by one `closeDatabase`.
     */
    public synchronized SQLiteDatabase openDatabase(){
        if(mOpenCounter == 0){
            mDatabase = getWritableDatabase(secret_key + mInstance.tableNameKey);
        }
        mOpenCounter++;
        return mDatabase;
    }

    /**
     * Example: two opens and then one close leave the count at 1, so the handle stays open until
     * the second close.
     */
    public synchronized void closeDatabase(){
        mOpenCounter--;
        if(mOpenCounter == 0){
            mDatabase.close();
        }
    }

    /**
     * Left empty because tables are created on demand through `creatTable`, not when the database
     * is created.
     */
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * @param db 需要升级的数据库对象
     * @param oldVersion 原来的数据库版本号
     * @param newVersion 将要更新成的版本号
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @param model 需要保存到本地的model。保存在本地的表名为该model的类名的小写
     */
    public void saveDBTable(DBCipherModel model) {
        String tabName = LYObjectUtil.getClassName(model);
        saveDBTable(tabName,model);
    }

    /**
     * @param model 需要保存到本地的model,查找与保存都在该model的类名的小写对应的表
     */
    public void saveDBTable(String tabName,DBCipherModel model) {
        // Upsert keyed on `id`: a null lookup result (no row with this id) leads to an insert, and
        // any found row leads to an update.
        DBCipherModel localModel = getDBModelById(LYObjectUtil.getClassName(model),model.getId());
        if(localModel == null){
            insertDBTable(model); //新插入数据
        }else{
            updateDBTable(model); //更新原数据
        }
    }

    /**
     * @param model 需要插入到本地的model
     */
    public void insertDBTable(DBCipherModel model) {
        ContentValues values = new ContentValues();
        String[] filedNames = LYObjectUtil.getFiledName(model);
        String[] filedValues = LYObjectUtil.getFiledValuesInfo(filedNames,model);
        // Example: class Person with suffix "_u1" maps to table "person_u1".
        String tabname = LYObjectUtil.getClassSimpleName(model).toLowerCase() + mInstance.tableNameKey;
        for (int i = 0; i < filedNames.length; i++) {
            // Keys are lowercased to match the lowercased column names that `creatTable` produces.
            values.put(filedNames[i].toLowerCase(),filedValues[i]);
        }
        openDatabase().insert(tabname, null, values);
        closeDatabase();
    }

    /**
     * @param model 需要更新的model
     */
    public void updateDBTable(DBCipherModel model) {
        ContentValues values = new ContentValues();
        String[] filedNames = LYObjectUtil.getFiledName(model);
        String[] filedValues = LYObjectUtil.getFiledValuesInfo(filedNames,model);
        String tabname = LYObjectUtil.getClassSimpleName(model).toLowerCase()  + mInstance.tableNameKey;
        for (int i = 0; i < filedNames.length; i++) {
            // `id` is excluded from the new values because it selects the row in the where clause
            // below.
            if(!filedNames[i].toLowerCase().equals(table_key_column_name)){
                values.put(filedNames[i].toLowerCase(),filedValues[i]);
            }
        }

        // The id is bound as an argument instead of being concatenated into the SQL.
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{model.getId()};
        openDatabase().update(tabname, values, whereClause, whereArgs);
        closeDatabase();
    }

    /**
     * @param clazz 需要清空数据的表对应的class
     */
    public void deleteTableAllData(Class clazz) {
        String simpleName = clazz.getSimpleName();
        String tabname = simpleName.toLowerCase()  + mInstance.tableNameKey;
        // A null where clause deletes every row but keeps the table.
        openDatabase().delete(tabname, null, null);
        closeDatabase();
    }

    /**
     * @param classname 需要清空数据的表名对应的class
     */
    public void deleteTableAllData(String classname) {
        String simpleName = classname;
        // Strips the package, so "com.x.Person" maps to "person"+suffix; a name without a dot is
        // used as given.
        if(classname.contains(".")){
            simpleName = classname.substring(classname.lastIndexOf(".") + 1);
        }

        String tabname = simpleName.toLowerCase()  + mInstance.tableNameKey;

        openDatabase().delete(tabname, null, null);
        closeDatabase();
    }

    /**
     * @param classname 需要删除数据的表名对应的class
     */
    public void delDBModelById(String classname,String id) {
        String simpleName = classname;
        if(classname.contains(".")){
            simpleName = classname.substring(classname.lastIndexOf(".") + 1);
        }
        String tabname = simpleName.toLowerCase() + mInstance.tableNameKey;
        String whereClause = "id = ?";
        String[] whereArgs = new String[]{id};
        openDatabase().delete(tabname,whereClause,whereArgs);
        closeDatabase();
    }

    /**
     * @param classname 需要删除数据的表名对应的class
     */
    public void delDBModelByCondition(String classname,String[] filednames,String[] filedValues) {
        String simpleName = classname;
        if(classname.contains(".")){
            simpleName = classname.substring(classname.lastIndexOf(".") + 1);
        }
        String tabname = simpleName.toLowerCase() + mInstance.tableNameKey;

        // Builds conditions such as {"name","age"} → "name = ?  and age = ? ". `filedValues` are
        // bound by position, so both arrays must line up in order and length.
        String whereClause = "";
        for (int i = 0; i < filednames.length; i++) {
            if(i == 0){
                whereClause +=  filednames[i].toLowerCase() + " = ? ";
            }else{
                whereClause +=  " and " + filednames[i].toLowerCase() + " = ? ";
            }
        }
        openDatabase().delete(tabname,whereClause,filedValues);
        closeDatabase();
    }

    /**
     * @param clazz 需要删除数据的表对应的class
     */
    public void delDBModelById(Class clazz,String id) {
        // Passes the lowercased simple name; the String overload then finds no dot and appends the
        // suffix.
        delDBModelById(clazz.getSimpleName().toLowerCase(),id);
    }

    /**
     * @param clazz 需要查询表对应的class
     * @param sql 要执行的select语句
     */
    public ArrayList<DBCipherModel> querySQL(Class clazz,String sql) {
        // Passes the full class name so that `querySQL` can instantiate the model by name.
        return querySQL(clazz.getName(),sql);
    }

    /**
     * @param classname 需要查询表对应的Name
     * @param sql 要执行的select语句
     */
    public ArrayList<DBCipherModel> querySQL(String classname,String sql) {
        return querySQL(classname, sql, new String[]{});
    }

    /**
     * For each row, creates a new model of `classname` to learn its field names and types. It
     * reads each lowercased column as a string, converts it with `stringToObj` for that field's
     * type, and then builds the record with `getClassData`.
     */
    private ArrayList<DBCipherModel> querySQL(String classname,String sql,String[] whereArgs) {
        ArrayList<DBCipherModel> dataList = new ArrayList<DBCipherModel>();
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();
        Log.i("mOpenCounter","sql => "+sql);
        // The public overloads pass an empty argument array, so SQL given to them must contain no
        // `?` placeholders.
        cursor = db.rawQuery(sql, whereArgs);
        if (cursor != null && !cursor.isClosed()) {
            while (cursor.moveToNext()) {
                DBCipherModel model = (DBCipherModel) LYObjectUtil.getClassObjFromClassName(classname);
                String[] names = LYObjectUtil.getFiledName(model);
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    String info = cursor.getString(cursor.getColumnIndex(names[i].toLowerCase()));
                    values[i] = LYObjectString.stringToObj(LYObjectUtil.getFiledType(names[i],model),info);
                }
                DBCipherModel record = (DBCipherModel)LYObjectUtil.getClassData(classname,names,values);
                dataList.add(record);
            }
            cursor.close();
        }
        // The close runs whether or not a cursor was returned, which keeps the open count
        // balanced.
        closeDatabase();
        return dataList;
    }

    /**
     * @param clazz 需要查询表对应的class
     * @param where 附加在select语句后的子句
     */
    public ArrayList<DBCipherModel> querySQLWhere(Class clazz,String where) {
        return querySQLWhere(clazz.getName(),where);
    }

    /**
     * @param classname 需要查询表对应的Name
     * @param where 附加在select语句后的子句
     */
    public ArrayList<DBCipherModel> querySQLWhere(String classname,String where) {
        // With no dot, `lastIndexOf` returns -1 and `substring(0)` keeps the whole name.
        String subName = classname.substring(classname.lastIndexOf(".") + 1);
        String tabname = subName.toLowerCase()  + mInstance.tableNameKey;
        // The where text is appended verbatim, e.g. "where age > 3" gives "select * from person
        // where age > 3"; null returns all rows.
        String sql = "select * from "+tabname + " ";
        if(where != null){
            sql += where;
        }
        return querySQL(classname,sql);
    }

    /**
     * @param classname 需要查询数据的表名对应的class
     */
    public ArrayList<DBCipherModel> queryDBModel(String classname,String[] filednames,String[] filedValues,String[] orderFilednames,String[] orderType) {
        String subName = classname.substring(classname.lastIndexOf(".") + 1);
        String tabname = subName.toLowerCase()  + mInstance.tableNameKey;
        String sql = "select * from " + tabname;
        // One bound argument per filter field; `filedValues` needs at least as many entries as
        // `filednames`.
        String[] selectionArgs = new String[filednames.length];

        for(int i=0 ; i<filednames.length; i++){
            // 值通过参数绑定传入
            selectionArgs[i] = String.valueOf(filedValues[i]);
            // The first condition adds " where" and later ones add " and"; empty `filednames`
            // produces no WHERE clause, so every row is returned.
            if(i == 0){
                sql +=  " where " + filednames[i].toLowerCase() + " = ?";
            }else{
                sql +=  " and " + filednames[i].toLowerCase() + " = ?";
            }
        }

        // Entries with a blank name or type are skipped. The first kept entry adds " order by" and
        // later ones add ", ", e.g. {"age","name"},{"DESC","ASC"} gives " order by age DESC,  name
        // ASC". Order field names are used as given, not lowercased.
        if(orderType != null && orderType.length > 0 && orderFilednames != null && orderFilednames.length > 0){
            for(int i=0 ; i<orderFilednames.length; i++){
                if(!LYStringUtil.isNULL(orderType[i]) && !LYStringUtil.isNULL(orderFilednames[i])){
                    if(!sql.contains(" order by ")){
                        sql += " order by";
                    }else{
                        sql += ", ";
                    }
                    sql += " " + orderFilednames[i] + " " + orderType[i];
                }
            }
        }

        return querySQL(classname,sql,selectionArgs);
    }

    /**
     * @param clazz 需要查询数据的表对应的class
     */
    public ArrayList<DBCipherModel> queryDBModel(Class clazz,String[] filednames,String[] filedValues,String[] orderFilednames,String[] orderType) {
        return queryDBModel(clazz.getName(),filednames,filedValues,orderFilednames,orderType);
    }

    /**
     * @param classname 需要查询数据的表名对应的class
     */
    public ArrayList<DBCipherModel> queryDBModel(String classname,String[] filednames,String[] filedValues) {
        return queryDBModel(classname,filednames,filedValues,null,null);
    }

    /**
     * @param clazz 需要查询数据的表对应的class
     */
    public ArrayList<DBCipherModel> queryDBModel(Class clazz,String[] filednames,String[] filedValues) {
        return queryDBModel(clazz.getName(),filednames,filedValues,null,null);
    }

    /**
     * @param classname 需要查询数据的表名对应的class
     */
    public DBCipherModel getDBModelById(String classname,String id) {
        String subName = classname.substring(classname.lastIndexOf(".") + 1);
        String tabname = subName.toLowerCase()  + mInstance.tableNameKey;
        // `limit 1` with a bound id returns at most one row.
        String sql = "select * from " + tabname + " where id = ? limit 1";
        String[] selectionArgs = new String[]{id};
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();
        DBCipherModel record = null;
        Log.i("mOpenCounter","sql => "+sql);
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null && !cursor.isClosed()) {
            // `record` stays null when no row matches; `saveDBTable` uses that null to choose an
            // insert.
            while (cursor.moveToNext()) {
                DBCipherModel model = (DBCipherModel) LYObjectUtil.getClassObjFromClassName(classname);
                String[] names = LYObjectUtil.getFiledName(model);
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    String info = cursor.getString(cursor.getColumnIndex(names[i].toLowerCase()));
                    values[i] = LYObjectString.stringToObj(LYObjectUtil.getFiledType(names[i],model),info);
                }
                record = (DBCipherModel)LYObjectUtil.getClassData(classname,names,values);
            }
            cursor.close();
        }
        closeDatabase();
        return record;
    }

    /**
     * @param clazz 需要查询数据的表对应的class
     */
    public DBCipherModel getDBModelById(Class clazz,String id) {
        return getDBModelById(clazz.getName(), id);
    }

    /**
     * @param clazz 需要获取数据的表对应的class
     */
    public ArrayList<DBCipherModel> getAllDBModel(Class clazz) {
        return getAllDBModel(clazz.getName());
    }

    /**
     * @param classname 需要获取数据的表名对应的class
     */
    public ArrayList<DBCipherModel> getAllDBModel(String classname) {
        return getAllDBModelOrderBy(classname,null,null);
    }
    /**
     * @param clazz 需要获取数据的表对应的class
     */
    public ArrayList<DBCipherModel> getAllDBModelOrderBy(Class clazz,String[] filednames, String[] orderType) {
        return getAllDBModelOrderBy(clazz.getName(),filednames,orderType);
    }

    /**
     * @param classname 需要获取数据的表名对应的子名称
     */
    public ArrayList<DBCipherModel> getAllDBModelOrderBy(String classname,String[] filednames, String[] orderType) {
        ArrayList<DBCipherModel> dataList = new ArrayList<DBCipherModel>();
        String subName = classname.substring(classname.lastIndexOf(".") + 1);
        String tabname = subName.toLowerCase()  + mInstance.tableNameKey;
        String sql = "select * from "+tabname;

        // Unlike `queryDBModel`, ordering is applied only when both arrays have equal length;
        // otherwise all ordering is ignored.
        if(orderType != null && orderType.length > 0 && filednames != null && filednames.length > 0 && filednames.length == orderType.length){
            for(int i=0 ; i<filednames.length; i++){
                if(!LYStringUtil.isNULL(orderType[i]) && !LYStringUtil.isNULL(filednames[i])){
                    if(!sql.contains(" order by ")){
                        sql += " order by";
                    }else{
                        sql += ", ";
                    }
                    sql += " " + filednames[i] + " " + orderType[i];
                }
            }
        }

        // The query has no placeholders, so an empty argument array is bound.
        String[] selectionArgs = new String[]{};
        Cursor cursor = null;
        SQLiteDatabase db = openDatabase();
        Log.i("mOpenCounter","sql => "+sql);
        cursor = db.rawQuery(sql, selectionArgs);
        if (cursor != null && !cursor.isClosed()) {
            while (cursor.moveToNext()) {
                DBCipherModel model = (DBCipherModel) LYObjectUtil.getClassObjFromClassName(classname);
                String[] names = LYObjectUtil.getFiledName(model);
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    String info = cursor.getString(cursor.getColumnIndex(names[i].toLowerCase()));
                    values[i] = LYObjectString.stringToObj(LYObjectUtil.getFiledType(names[i],model),info);
                }
                DBCipherModel record = (DBCipherModel)LYObjectUtil.getClassData(classname,names,values);
                dataList.add(record);
            }
            cursor.close();
        }
        closeDatabase();
        return dataList;
    }

    /**
     * @param classname 需要删除的表的表名
     */
    public void dropTable(String classname) {
        String simpleName = classname;
        if(classname.contains(".")){
            simpleName = classname.substring(classname.lastIndexOf(".") + 1);
        }
        String tabname = simpleName.toLowerCase()  + mInstance.tableNameKey;
        // `IF EXISTS` means dropping a missing table does not raise an error.
        String sql = "DROP TABLE IF EXISTS "+tabname;
        Log.i("mOpenCounter","sql => "+sql);
        openDatabase().execSQL(sql);
        closeDatabase();
    }

    /**
     * @param clazz 需要删除的表的表名对应的class
     */
    public void dropTable(Class clazz) {
        // Passes the simple name; the String overload lowercases it and appends the current
        // suffix.
        dropTable(clazz.getSimpleName());
    }

    /**
     * 为表名增加一个自定义后缀
     * @param tableNameKey 自定义table后缀
     * @return DBCipherHelper
     */
    public DBCipherHelper setTableNameKey(String tableNameKey) {
        // Example: "u1" becomes "_u1". This changes the shared singleton, so it affects the table
        // names of all later calls and the passphrase used at the next first open.
        mInstance.tableNameKey = "_"+tableNameKey;
        return mInstance;
    }

    /**
     * 创建表
     * @param classname
     */
    public void creatTable(String classname){
        // Resolves the class from its name, then creates the table with the current suffix.
        creatTable(LYObjectUtil.getClassFromClassName(classname));
    }
    /**
     * 创建表
     * @param clazz
     */
    public void creatTable(Class clazz){
        creatTable(clazz,mInstance.tableNameKey);
    }
    /**
     * 创建表
     * @param clazz
     * @param tabletype 表名后缀
     */
    private void creatTable(Class clazz,String tabletype){
        String simpleName = clazz.getSimpleName();
        String tabname = simpleName.toLowerCase() + tabletype;
        // `id` comes first as the primary key. Every other field becomes a text column, and a
        // field named id in any letter case is skipped so the column is not declared twice.
        String sql = "Create table IF NOT EXISTS "+tabname+"("+table_key_column_name+" text primary key,";
        String[] filedNames = LYObjectUtil.getFiledName(clazz);
        for (int i = 0; i < filedNames.length; i++) {
            if(!filedNames[i].toLowerCase().equals(table_key_column_name.toString())){
                String key = filedNames[i].toLowerCase();
                sql += key + " text,";
            }
        }
        // Removes the trailing comma and closes the column list, e.g. fields id, name, age give
        // "...person(id text primary key,name text,age text) ;". A class with only id gives "(id
        // text primary key) ;". `IF NOT EXISTS` leaves an existing table unchanged.
        sql = sql.substring(0,sql.length()-1)+") ;";
        Log.i("mOpenCounter","sql => "+sql);
        openDatabase().execSQL(sql);
        closeDatabase();
    }
}

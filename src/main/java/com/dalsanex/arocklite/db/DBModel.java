/*
 * Gives model classes static and instance shortcuts to the shared DBHelper, which gets each call
 * with its arguments passed on, after getInstance. Instance methods pass this object's runtime
 * class, so a subclass reaches the helper as its own type. Calls that act on one record pass this
 * object's id or the object itself. Static methods take a table key string or a Class instead.
 * Methods ending in P repeat the same calls on the helper's _P counterparts.
 */
package com.dalsanex.arocklite.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for stored models; its id field is what the own-record methods send to the helper.
 */
public class DBModel {


    /**
     * The init methods pass the database name and keys to DBHelper's create methods.
     */
    public static void initDB(Context ctx,String dbName){
        DBHelper.createDB(ctx,dbName);
    }
    public static void initDBTableKey(Context ctx,String dbName,String key){
        DBHelper.createDBTableKey(ctx,dbName,key);
    }
    public static void initDBEncryptKey(Context ctx,String dbName,String key){
        DBHelper.createDBEncryptKey(ctx,dbName,key);
    }
    public static void initDB(Context ctx,String dbName,String tableKey,String encryptKey){
        DBHelper.createDB(ctx,dbName,tableKey,encryptKey);
    }
    /**
     * Unlike the init methods, these use getInstance(ctx), which takes no database name, and set
     * the key on the helper that call returns.
     */
    public static void setTableKey(Context ctx,String key){
        DBHelper.getInstance(ctx).setTableNameKey(key);
    }
    public static void setEncryptKey(Context ctx,String key){
        DBHelper.getInstance(ctx).setEncryptKey(key);
    }
    public static void createTable(Context ctx,String tableName){
        DBHelper.getInstance(ctx).creatTable(tableName);
    }
    /**
     * Static form: the caller names the class; the instance form below uses the runtime class of
     * this object.
     */
    public static void createTable(Context ctx,Class cls){
        DBHelper.getInstance(ctx).creatTable(cls);
    }

    /**
     * getClass() gives the runtime subclass, so on a subclass instance this passes that subclass,
     * not DBModel.
     */
    public void createTable(Context ctx){
        DBHelper.getInstance(ctx).creatTable(getClass());
    }

    /**
     * keys and values go to the helper as given, together with the runtime class.
     */
    public ArrayList<DBModel> queryDBModel(Context ctx, String[] keys, String[] values) {
        return DBHelper.getInstance(ctx).queryDBModel(getClass(),keys,values);
    }
    /**
     * Uses this object's current id; a null id is passed on as null.
     */
    public DBModel getLocalOwn(Context ctx) {
        return DBHelper.getInstance(ctx).getDBModelById(this.getClass(),getId());
    }
    public DBModel getLocalById(Context ctx,String id) {
        return DBHelper.getInstance(ctx).getDBModelById(this.getClass(),id);
    }
    public ArrayList<DBModel> getAllLocal(Context ctx) {
        return DBHelper.getInstance(ctx).getAllDBModel(this.getClass());
    }

    /**
     * Public and also reachable through getId and setId; getLocalOwn, deleteOwn and their P forms
     * read it through getId.
     */
    public String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public ArrayList<DBModel> getAllLocalOrderBy(Context ctx,String[] orderFields,String[] orderTypes) {
        return DBHelper.getInstance(ctx).getAllDBModelOrderBy(this.getClass(),orderFields,orderTypes);
    }
    /**
     * Passes the whole object; saveLocal and insertTable differ only in which helper method
     * receives it.
     */
    public void saveLocal(Context ctx) {
        DBHelper.getInstance(ctx).saveDBTable(this);
    }
    public void deleteAll(Context ctx) {
        DBHelper.getInstance(ctx).deleteTableAllData(this.getClass());
    }

    public void deleteOwn(Context ctx) {
        DBHelper.getInstance(ctx).delDBModelById(this.getClass(),getId());
    }
    public void dropTable(Context ctx){
        DBHelper.getInstance(ctx).dropTable(this.getClass());
    }
    public void insertTable(Context ctx){
        DBHelper.getInstance(ctx).insertDBTable(this);
    }

    /**
     * Static forms from here on identify the table by the table_key string instead of a class.
     */
    public static ArrayList<DBModel> queryDBModel(Context ctx,String table_key, String[] keys, String[] values) {
        return DBHelper.getInstance(ctx).queryDBModel(table_key,keys,values);
    }
    public static ArrayList<DBModel> queryDBModel(Context ctx,String table_key, String[] keys, String[] values,String[] orderByKeys,String[] orderByValues) {
        return DBHelper.getInstance(ctx).queryDBModel(table_key,keys,values,orderByKeys,orderByValues);
    }
    public static DBModel getLocalById(Context ctx,String table_key,String id) {
        return DBHelper.getInstance(ctx).getDBModelById(table_key,id);
    }
    public static ArrayList<DBModel> getAllLocal(Context ctx,String table_key) {
        return DBHelper.getInstance(ctx).getAllDBModel(table_key);
    }
    public static ArrayList<DBModel> getAllLocalOrderBy(Context ctx,String table_key,String[] orderFields,String[] orderTypes) {
        return DBHelper.getInstance(ctx).getAllDBModelOrderBy(table_key,orderFields,orderTypes);
    }
    public static void saveLocal(Context ctx,DBModel dbModel) {
        DBHelper.getInstance(ctx).saveDBTable(dbModel);
    }
    /**
     * Saves one element at a time, each as a separate helper call; an empty list does nothing, and
     * a null list throws at size().
     */
    public static void saveLocal(Context ctx,ArrayList<DBModel> dbModels) {
        for (int i=0;i<dbModels.size();i++){
            DBHelper.getInstance(ctx).saveDBTable(dbModels.get(i));
        }
    }

    public static void clear(Context ctx,String table_key) {
        DBHelper.getInstance(ctx).deleteTableAllData(table_key);
    }
    public static void deleteById(Context ctx,String table_key,String id) {
        DBHelper.getInstance(ctx).delDBModelById(table_key,id);
    }
    public static void deleteByCondition(Context ctx,String table_key,String[] keys,String[] values) {
        DBHelper.getInstance(ctx).delDBModelByCondition(table_key,keys,values);
    }
    /**
     * The arguments are swapped on the way: the helper receives tableName first and sql second.
     */
    public static ArrayList<DBModel> querySQL(Context ctx,String sql, String tableName){
        return DBHelper.getInstance(ctx).querySQL(tableName,sql);
    }
    /**
     * Here the order is kept as given: class, then sql.
     */
    public static ArrayList<DBModel> querySQL(Context ctx,Class cls, String sql){
        return DBHelper.getInstance(ctx).querySQL(cls,sql);
    }
    public static ArrayList<DBModel> querySQLWhere(Context ctx,String tableName,String where){
        return DBHelper.getInstance(ctx).querySQLWhere(tableName,where);
    }
    public static ArrayList<DBModel> querySQLWhere(Context ctx,Class cls,String where){
        return DBHelper.getInstance(ctx).querySQLWhere(cls,where);
    }


    public static void dropTable(Context ctx,Class cls){
        DBHelper.getInstance(ctx).dropTable(cls);
    }
    public static void insertTable(Context ctx,DBModel mymodel){
        DBHelper.getInstance(ctx).insertDBTable(mymodel);
    }

    /**
     * The result of the helper's existence check is returned unchanged.
     */
    public static boolean tabIsExist(Context ctx,String tableName){
        return DBHelper.getInstance(ctx).tabIsExist(tableName);
    }

    public static List<String> getAllTableName(Context ctx){
        return DBHelper.getInstance(ctx).getAllTableName();
    }


    /**
     * The P group starts here: each call goes to the helper method with the same purpose and a _P
     * suffix, with the same arguments as the plain form.
     */
    public static boolean tabIsExistP(Context ctx,String tableName){
        return DBHelper.getInstance(ctx).tabIsExistP(tableName);
    }
    public static void createTableP(Context ctx,String tableName){
        DBHelper.getInstance(ctx).creatTable_P(tableName);
    }
    public static void createTableP(Context ctx,Class cls){
        DBHelper.getInstance(ctx).creatTable_P(cls);
    }

    public void createTableP(Context ctx){
        DBHelper.getInstance(ctx).creatTable_P(getClass());
    }


    public ArrayList<DBModel> queryDBModelP(Context ctx, String[] keys, String[] values) {
        return DBHelper.getInstance(ctx).queryDBModel_P(getClass(),keys,values);
    }
    /**
     * Like getLocalOwn, it reads the id through getId, but it uses getDBModelById_P.
     */
    public DBModel getLocalOwnP(Context ctx) {
        return DBHelper.getInstance(ctx).getDBModelById_P(this.getClass(),getId());
    }
    public DBModel getLocalByIdP(Context ctx,String id) {
        return DBHelper.getInstance(ctx).getDBModelById_P(this.getClass(),id);
    }
    public ArrayList<DBModel> getAllLocalP(Context ctx) {
        return DBHelper.getInstance(ctx).getAllDBModel_P(this.getClass());
    }

    public ArrayList<DBModel> getAllLocalOrderByP(Context ctx,String[] orderFields,String[] orderTypes) {
        return DBHelper.getInstance(ctx).getAllDBModelOrderBy_P(this.getClass(),orderFields,orderTypes);
    }
    public void saveLocalP(Context ctx) {
        DBHelper.getInstance(ctx).saveDBTable_P(this);
    }
    public void deleteAllP(Context ctx) {
        DBHelper.getInstance(ctx).deleteTableAllData_P(this.getClass());
    }

    public void deleteOwnP(Context ctx) {
        DBHelper.getInstance(ctx).delDBModelById_P(this.getClass(),getId());
    }
    public void dropTableP(Context ctx){
        DBHelper.getInstance(ctx).dropTable_P(this.getClass());
    }
    public void insertTableP(Context ctx){
        DBHelper.getInstance(ctx).insertDBTable_P(this);
    }


    public static ArrayList<DBModel> queryDBModelP(Context ctx,String table_key, String[] keys, String[] values) {
        return DBHelper.getInstance(ctx).queryDBModel_P(table_key,keys,values);
    }
    public static ArrayList<DBModel> queryDBModelP(Context ctx,String table_key, String[] keys, String[] values,String[] orderByKeys,String[] orderByValues) {
        return DBHelper.getInstance(ctx).queryDBModel_P(table_key,keys,values,orderByKeys,orderByValues);
    }
    public static DBModel getLocalByIdP(Context ctx,String table_key,String id) {
        return DBHelper.getInstance(ctx).getDBModelById_P(table_key,id);
    }
    public static ArrayList<DBModel> getAllLocalP(Context ctx,String table_key) {
        return DBHelper.getInstance(ctx).getAllDBModel_P(table_key);
    }
    public static ArrayList<DBModel> getAllLocalOrderByP(Context ctx,String table_key,String[] orderFields,String[] orderTypes) {
        return DBHelper.getInstance(ctx).getAllDBModelOrderBy_P(table_key,orderFields,orderTypes);
    }
    public static void saveLocalP(Context ctx,DBModel dbModel) {
        DBHelper.getInstance(ctx).saveDBTable_P(dbModel);
    }
    /**
     * Same per-element loop as saveLocal(ctx, list), but each element goes to saveDBTable_P.
     */
    public static void saveLocalP(Context ctx,ArrayList<DBModel> dbModels) {
        for (int i=0;i<dbModels.size();i++){
            DBHelper.getInstance(ctx).saveDBTable_P(dbModels.get(i));
        }
    }

    public static void clearP(Context ctx,String table_key) {
        DBHelper.getInstance(ctx).deleteTableAllData_P(table_key);
    }
    public static void deleteByIdP(Context ctx,String table_key,String id) {
        DBHelper.getInstance(ctx).delDBModelById_P(table_key,id);
    }
    public static void deleteByConditionP(Context ctx,String table_key,String[] keys,String[] values) {
        DBHelper.getInstance(ctx).delDBModelByCondition_P(table_key,keys,values);
    }
    /**
     * Same argument swap as querySQL: tableName is passed before sql.
     */
    public static ArrayList<DBModel> querySQLP(Context ctx,String sql, String tableName){
        return DBHelper.getInstance(ctx).querySQL_P(tableName,sql);
    }
    public static ArrayList<DBModel> querySQLP(Context ctx,Class cls, String sql){
        return DBHelper.getInstance(ctx).querySQL_P(cls,sql);
    }
    public static ArrayList<DBModel> querySQLWhereP(Context ctx,String tableName,String where){
        return DBHelper.getInstance(ctx).querySQLWhere_P(tableName,where);
    }
    public static ArrayList<DBModel> querySQLWhereP(Context ctx,Class cls,String where){
        return DBHelper.getInstance(ctx).querySQLWhere_P(cls,where);
    }


    /**
     * Static form of dropTableP for a class the caller names.
     */
    public static void dropTableP(Context ctx,Class cls){
        DBHelper.getInstance(ctx).dropTable_P(cls);
    }
    public static void insertTableP(Context ctx,DBModel mymodel){
        DBHelper.getInstance(ctx).insertDBTable_P(mymodel);
    }
}

package com.dalsanex.arocklite.dbcipher;

import android.content.Context;

import java.util.ArrayList;

/**
 * 实现了DBCipherHelper对应的model
 */

public class DBCipherModel {
    /**
     * This is the primary key of every table; save, lookup and delete all match on it.
     */
    public String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * One of the initDB methods must be called before the other static methods, because they use
     * getInstance(context), which requires the database name to be set.
     */
    public  static void initDB(Context context, String dbName){
        DBCipherHelper.getInstance(context,dbName);
    }

    /**
     * The suffix applies to every table and to the open key, so it should be set before any table
     * is accessed.
     */
    public  static void initDB(Context context, String dbName, String tabNameKey){
        DBCipherHelper.getInstance(context,dbName).setTableNameKey(tabNameKey);
    }

    public static void createTable(Context context, String className){
        DBCipherHelper.getInstance(context).creatTable(className);
    }

    public static void createTable(Context context, Class clazz){
        DBCipherHelper.getInstance(context).creatTable(clazz);
    }

    public void createTable(Context context){
        DBCipherHelper.getInstance(context).creatTable(this.getClass());
    }

    public ArrayList<DBCipherModel> queryDBModel(Context context,String[] filednames,String[] filedValues) {
        return DBCipherHelper.getInstance(context).queryDBModel(this.getClass(),filednames,filedValues);
    }

    public DBCipherModel getLocalOwn(Context context){
        // This looks up the row whose id equals this object's current id. It returns null when no
        // such row exists.
        return DBCipherHelper.getInstance(context).getDBModelById(this.getClass(),getId());
    }

    public DBCipherModel getLocalById(Context context,String id){
        return DBCipherHelper.getInstance(context).getDBModelById(this.getClass(),id);
    }

    public ArrayList<DBCipherModel> getAllLocal(Context context){
        return DBCipherHelper.getInstance(context).getAllDBModel(this.getClass());
    }

    /**
     * 获取所有该类型数据，并按照条件进行排序
     * @param context 上下文对象
     * @filednames 要排序的字段
     * @orderType 排序类型 如：DESC/ASC
     * @return 数据列表
     */
    public ArrayList<DBCipherModel> getAllLocalOrderBy(Context context,String[] filednames,String[] orderType){
        return DBCipherHelper.getInstance(context).getAllDBModelOrderBy(this.getClass(),filednames,orderType);
    }

    /**
     * 保存或更新自己到本地
     * @param context 上下文对象
     */
    public void saveLocal(Context context){
        // This is an upsert: it updates the row when one with this id exists and inserts a new row
        // otherwise.
        DBCipherHelper.getInstance(context).saveDBTable(this);
    }

    //删除表中的所有数据
    public void deleteAll(Context context){
        DBCipherHelper.getInstance(context).deleteTableAllData(this.getClass());
    }

    //删除本身
    public void deleteOwn(Context context){
        DBCipherHelper.getInstance(context).delDBModelById(this.getClass(),getId());
    }
    //删除表
    public void dropTable(Context context){
        DBCipherHelper.getInstance(context).dropTable(this.getClass());
    }

    //插入表
    public void insertTable(Context context){
        // This inserts without checking for an existing row with the same id. Use saveLocal when
        // the row may already exist.
        DBCipherHelper.getInstance(context).insertDBTable(this);
    }

    /**
     * 从本地数据库中查询数据
     * @param context 上下文对象
     * @param className 需要查询的完整类名称
     * @param filednames 匹配条件字段列表
     * @param filedValues 匹配条件字段对应值列表
     * @return 数据列表
     */
    public static ArrayList<DBCipherModel> queryDBModel(Context context,String className,String[] filednames,String[] filedValues){
        // className must be the full class name, because matching rows are instantiated from it.
        return DBCipherHelper.getInstance(context).queryDBModel(className,filednames, filedValues);
    }

    /**
     * 从本地数据库中查询数据
     * @param context 上下文对象
     * @param className 需要查询的完整类名称
     * @param filednames 匹配条件字段列表
     * @param filedValues 匹配条件字段对应值列表
     * @orderType 排序类型 如：DESC/ASC
     * @return 数据列表
     */
    public static ArrayList<DBCipherModel> queryDBModel(Context context,String className,String[] filednames,String[] filedValues,String[] filednamesOrderBy,String[] orderType){
        return DBCipherHelper.getInstance(context).queryDBModel(className,filednames, filedValues,filednamesOrderBy,orderType);
    }

    /**
     * 根据主键id获取数据
     * @param context 上下文对象
     * @param className 需要查询的完整类名称
     * @id 主键id
     * @return 对象
     */
    public static DBCipherModel getLocalById(Context context,String className,String id){
        return DBCipherHelper.getInstance(context).getDBModelById(className,id);
    }

    /**
     * 获取所有该类型数据
     * @param context 上下文对象
     * @param className 需要查询的完整类名称
     * @return 数据列表
     */
    public static ArrayList<DBCipherModel> getAllLocal(Context context,String className){
        return DBCipherHelper.getInstance(context).getAllDBModel(className);
    }

    /**
     * 获取所有该类型数据，并按照条件进行排序
     * @param context 上下文对象
     * @param className 需要查询的完整类名称
     * @filednames 要排序的字段
     * @orderType 排序类型 如：DESC/ASC
     * @return 数据列表
     */
    public static ArrayList<DBCipherModel> getAllLocalOrderBy(Context context,String className,String[] filednames,String[] orderType){
        return DBCipherHelper.getInstance(context).getAllDBModelOrderBy(className,filednames,orderType);
    }

    /**
     * 保存或更新到本地
     * @param context 上下文对象
     * @param model 对象
     */
    public static void saveLocal(Context context,DBCipherModel model){
        DBCipherHelper.getInstance(context).saveDBTable(model);
    }

    /**
     * 保存或更新列表内容到本地
     * @param context 上下文对象
     * @param models 对象列表
     */
    public static void saveLocal(Context context,ArrayList<DBCipherModel> models){
        // Each item is looked up and written separately, with its own open and close of the
        // database.
        for(int i=0; i<models.size(); i++){
            DBCipherHelper.getInstance(context).saveDBTable(models.get(i));
        }
    }

    /**
     * 清空指定className对应表中的所有数据
     * @param context 上下文对象
     * @param className 需要清空表的完整类名
     */
    public static void clear(Context context,String className){
        DBCipherHelper.getInstance(context).deleteTableAllData(className);
    }

    /**
     * 根据指定的ID删除某一单项数据
     * @param context 上下文对象
     * @param className 数据对应完整类名称
     * @param id 数据唯一主键id
     */
    public static void deleteById(Context context,String className,String id){
        DBCipherHelper.getInstance(context).delDBModelById(className,id);
    }

    /**
     * 根据指定条件删除数据
     * @param context 上下文对象
     * @param className 数据对应完整类名称
     * @param filednames 删除条件字段列表
     * @param filedValues 删除条件字段值列表
     */
    public static void deleteByCondition(Context context,String className,String[] filednames,String[] filedValues){
        // filednames and filedValues pair by index. Empty arrays give an empty where clause.
        DBCipherHelper.getInstance(context).delDBModelByCondition(className,filednames, filedValues);
    }

    //直接执行sql语句
    public static ArrayList<DBCipherModel> querySQL(Context context,String className, String sql) {
        return DBCipherHelper.getInstance(context).querySQL(className,sql);
    }
    //直接执行sql语句
    public static ArrayList<DBCipherModel> querySQL(Context context,Class clazz,String sql) {
        return DBCipherHelper.getInstance(context).querySQL(clazz,sql);
    }

    //在数据库表的基础上增加where子句来构成查询结果
    public static ArrayList<DBCipherModel>  querySQLWhere(Context context,String className, String where) {
        return DBCipherHelper.getInstance(context).querySQLWhere(className,where);
    }
    //在数据库表的基础上增加where子句来构成查询结果
    public static ArrayList<DBCipherModel>  querySQLWhere(Context context,Class clazz,String where) {
        return DBCipherHelper.getInstance(context).querySQLWhere(clazz,where);
    }

    //删除表
    public static void dropTable(Context context,Class clazz){
        DBCipherHelper.getInstance(context).dropTable(clazz);
    }

    //插入表
    public static void insertTable(Context context,DBCipherModel model){
        DBCipherHelper.getInstance(context).insertDBTable(model);
    }
}

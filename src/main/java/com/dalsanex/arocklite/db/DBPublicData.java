/*
 * Gives table operations through a lazily created singleton that forwards every call to
 * `DBHelper.getInstance(context)`, using one static `Context`. The context must be recorded first,
 * by `getInstance(Context)` or the constructor, before `getInstance()` or `setEncryptKey` are
 * used. Id-based deletion is built on the condition-based path.
 */
package com.dalsanex.arocklite.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBPublicData {
    private static DBPublicData mInstance = null;
    /**
     * Shared by all instances and read by every forwarding method; each constructor call
     * overwrites it.
     */
    private static Context context = null;

    /**
     * Creating an instance directly replaces the static context that the singleton's calls also
     * use.
     */
    public DBPublicData(Context context) {
        DBPublicData.context = context;
    }

    public Context getContext(){
        return context;
    }

    /**
     * Only the first call's context is stored; later calls return the existing instance and ignore
     * the argument.
     */
    public synchronized static DBPublicData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DBPublicData(context);
        }
        return mInstance;
    }

    /**
     * Throws IllegalStateException unless a context was stored earlier by a constructor or
     * `getInstance(Context)` call.
     */
    public synchronized static DBPublicData getInstance() {
        if (mInstance == null) {
            if (context == null ) {
                throw new IllegalStateException(DBPublicData.class.getSimpleName() +
                        " context is undefind, call getInstance(context) method first.");
            }
            mInstance = new DBPublicData(context);
        }
        return mInstance;
    }

    /**
     * Static, so it depends on a context already set by an earlier instance creation.
     */
    public static void setEncryptKey(String key){
        DBHelper.getInstance(context).setEncryptKey_P(key);
    }

    public boolean isExistTab(String tableName){
        return DBHelper.getInstance(context).tabIsExist(tableName);
    }

    public void createTable(String tableName, List<String> cols){
        DBHelper.getInstance(context).creatTable(tableName,cols);
    }
    public void save(String tableName,Map<String ,String> valueMap){
        DBHelper.getInstance(context).saveDBTable(valueMap,tableName);
    }
    public void insert(String tableName,Map<String ,String> valueMap){
        DBHelper.getInstance(context).insertDBTable(valueMap,tableName);
    }

    public void delDataByCondition(String tableName, Map<String ,String> conditionMap){
        DBHelper.getInstance(context).delDataByCondition(tableName,conditionMap);
    }

    /**
     * Builds a one-entry condition map, e.g. `delDataById("user","7")` becomes the condition
     * `{"id":"7"}`.
     */
    public void delDataById(String tableName, String id){
        Map<String ,String> conditionMap = new HashMap<String ,String>();
        conditionMap.put("id",id);
        delDataByCondition(tableName,conditionMap);
    }

    public void delAllData(String tableName){
        DBHelper.getInstance(context).deleteTableAllData(tableName);
    }

    public Map<String ,String> getDataById(String tableName, String id) {
       return DBHelper.getInstance(context).getMapDataById(tableName,id);
    }

    /**
     * 查询，从数据库中查询表中的所有数据
     *
     * @param tableName 要查询的表名
     *
     * @return 封装表中数据的链表
     */
    public ArrayList<Map<String ,String>> getAllData(String tableName) {
        return DBHelper.getInstance(context).getAllData(tableName);
    }

}

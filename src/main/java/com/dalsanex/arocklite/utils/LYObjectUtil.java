/*
 * Reads and writes bean properties by reflection, building getter, is-getter and setter names from
 * property names. Field lists come from getDeclaredFields(), and each field's type is passed on as
 * its Class.toString() text, for example "class java.lang.Boolean" or "int". getFiledValuesInfo
 * chains the field scan, the getters and LYObjectString.objToString to produce strings. Most
 * methods turn any reflection failure into null.
 */
package com.dalsanex.arocklite.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Bean对象帮助类。
 * 通过反射读取、设置对象的属性。
 */
public class LYObjectUtil {
    /**
     * 通过属性名获取值，Boolean返回值不可取值，遇到此情况，调用下面的方法。
     * 根据对象属性名取值。
     * 原理为，通过方法，调用get+属性名的方法。根据返回值，来获取实际属性值。
     */
    public static Object getFieldValueByName(String fieldName, Object o) {
        try {
            // The first letter is upper-cased and "get" is prefixed, so "userName" becomes
            // "getUserName". getMethod finds only public methods, inherited ones included. An
            // empty name, a missing method or an exception thrown by the getter all end in the
            // catch, so a null result cannot be told apart from a property whose value is null.
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = o.getClass().getMethod(getter);
            Object returnValue = method.invoke(o);
            return returnValue;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 通过属性名获取值，支持Boolean类型。
     * 根据对象属性名取值。
     * Boolean类型调用is+属性名的方法(属性名已以is开头时直接调用同名方法)，
     * 其他类型调用get+属性名的方法。
     */
    public static Object getFieldValueByName(String fieldName, String fieldType, Object o) {
        //Boolean返回值特殊处理
        if (fieldType.contains("java.lang.Boolean") || fieldType.equals("boolean")) {
            // A wrapper Boolean field arrives as "class java.lang.Boolean" and a primitive one as
            // "boolean"; both take the is-prefixed path.
            try {
                //BOOL类型特殊处理，名称已+is的需要特殊处理。
                if (fieldName.indexOf("is") == 0) {
                    // Any name starting with "is" is called as the method name itself, so "isVip"
                    // calls isVip().
                    Method method = o.getClass().getMethod(fieldName);
                    Object returnValue = method.invoke(o);
                    return returnValue;
                }
                String firstLetter = fieldName.substring(0, 1).toUpperCase();
                // A name without the prefix, such as "vip", is turned into "isVip".
                String getter = "is" + firstLetter + fieldName.substring(1);
                Method method = o.getClass().getMethod(getter);
                Object returnValue = method.invoke(o);
                return returnValue;
            } catch (Exception e) {
                return null;
            }
        }
        // Non-boolean types fall back to the get-prefixed lookup.
        return getFieldValueByName(fieldName, o);
    }

    /**
     * 根据属性名数组，获取对象对应的属性值。
     * 返回值顺序与属性名数组顺序一致。
     */
    public static Object[] getFieldValuesByNames(String[] fieldNames, Object o) {
        try {
            // A null fieldNames array throws at .length and makes the whole call return null.
            // Per-name failures do not throw, because the two-argument getter already returns null
            // for them, so those slots are left null.
            Object[] objects = new Object[fieldNames.length];
            for (int i = 0; i < fieldNames.length; i++) {
                //遍历。
                objects[i] = getFieldValueByName(fieldNames[i], o);
            }
            return objects;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取字段名称。
     * 根据对象的名称，获取对象的全部字段名&属性名，以数组返回。
     */
    public static String[] getFiledName(Object o) {
        //首先，获取反射类Field对象数组。
        Field[] fields = o.getClass().getDeclaredFields();
        //然后，获取字段数量，按字段数量建立返回用的字符串数组。
        String[] fieldNames = new String[fields.length];
        //最后，循环获取字段名称并赋值。
        for (int i = 0; i < fields.length; i++) {
            // Only fields declared by the runtime class itself are listed, private and static ones
            // included and superclass fields excluded; the JDK does not guarantee their order.
            fieldNames[i] = fields[i].getName();
        }
        return fieldNames;
    }

    /**
     * 获取字段名称。(本质为Object重载.)
     * 根据Class类类型的名称，获取Class的字段名称，以数组返回。
     */
    public static String[] getFiledName(Class o) {
        //首先，获取反射类Field对象数组。
        Field[] fields = o.getDeclaredFields();
        //然后，获取字段数量，按字段数量建立返回用的字符串数组。
        String[] fieldNames = new String[fields.length];
        //最后，循环获取字段名称并赋值。
        for (int i = 0; i < fields.length; i++) {
            // This gives the same result as the Object overload but works from a Class, so no
            // instance is needed.
            fieldNames[i] = fields[i].getName();
        }
        return fieldNames;
    }

    /**
     * 获取字段信息。
     * 根据对象，获得对象中全部属性的信息。
     * 包括：Type、Name、Value三个值。
     */
    public static List getFiledsInfo(Object bean) {
        //首先，获取反射类Field对象数组。
        Field[] fields = bean.getClass().getDeclaredFields();
        //然后获取字段数量，按字段数量建立返回用的字符串数组。
        String[] sTypes = new String[fields.length];
        //最后，循环获取字段信息，放入List列表。
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        Map<String,Object> map;
        //循环获取对象中的各个属性值。
        for(int i=0;i<fields.length;i++){
            // Each field gets its own map with the keys "type", "name" and "value", so the list
            // entries share no state.
            map = new HashMap<String, Object>();
            //获取类型
            map.put("type", fields[i].getType().toString());
            //获取名称
            map.put("name",fields[i].getName());
            //获取值
            map.put("value",getFieldValueByName(fields[i].getName(), fields[i].getType().toString(), bean));
            // The list order follows getDeclaredFields().
            list.add(map);
        }
        return list;
    }

    /**
     * 获取字段值信息。
     * 根据指定的字段名数组，获得字段的值并转换为String()类型返回。
     * 返回数组顺序与字段名数组顺序一致，未匹配的字段为null。
     */
    public static String[] getFiledValuesInfo(String[] fieldNames, Object bean) {
        //首先，获取反射类Field对象数组。
        Field[] fields = bean.getClass().getDeclaredFields();
        //然后按字段名数量建立返回用的字符串数组。
        String[] values = new String[fieldNames.length];
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        //循环字段列表，按名称匹配输入的名称数组，获取对象属性值。

        for (int i = 0; i < fields.length; i++) {
            //匹配输入名称数组中的名称次序位置(忽略大小写)
            int nameIndex = -1;
            // Names are compared case-insensitively, so a field "userName" matches the input
            // "USERNAME". The first matching index wins, so a repeated name in fieldNames leaves
            // its later slots null.
            for (int k = 0; k < fieldNames.length; k++) {
                if (fields[i].getName().toLowerCase().equals(fieldNames[k].toLowerCase())) {
                    nameIndex = k;
                    break;
                }
            }
            //匹配成功，获取值
            if (nameIndex > -1) {
                // The same type text drives both the getter choice and the string conversion. For
                // an int field age=30, the type is "int", getAge() returns Integer 30, and the
                // result is "30". A null property becomes "", and input names with no field stay
                // null.
                String oType = fields[i].getType().toString();
                //获取值并转换
                values[nameIndex] = LYObjectString.objToString(oType, getFieldValueByName(fields[i].getName(), oType, bean));
            }
        }
        return values;
    }

    //根据字段名称(第一个参数)，获取字段类型(返回值类型)。
    public static String getFiledType(String fieldName, Object bean) {
        //首先，获取反射类Field对象数组。
        Field[] fields = bean.getClass().getDeclaredFields();
        String[] sTypes = new String[fields.length];
        List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
        //按顺序查找名称相同的字段并直接返回其类型，如果没匹配到，返回null。
        for(int i=0;i<fields.length;i++){
            //比较名称是否相同
            if(fieldName.equals(fields[i].getName())) {
                // Unlike getFiledValuesInfo, this match is case-sensitive. The type is returned in
                // Class.toString() form, for example "class java.lang.String".
                return fields[i].getType().toString();
            }
        }
        return null;
    }

    //获取类的SimpleName，适用于Object基类
    public static String getClassSimpleName(Object bean) {
        // This returns the name without its package, for example "LYObjectUtil", while
        // getClassName returns "com.dalsanex.arocklite.utils.LYObjectUtil".
        return bean.getClass().getSimpleName();
    }

    //获取类的 name(FullName)，适用于Object基类
    public static String getClassName(Object bean){
        return bean.getClass().getName();
    }

    /**
     * 根据类名获得类类型。
     * 根据类名，利用Class.forName 获得类类型并返回，失败时返回null。
     */
    public static Class getClassFromClassName(String className) {
        try {
            // This loads and initializes the class. A class that cannot be found gives null.
            return Class.forName(className);
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 功能描述: 获取类的实例对象。
     * 使用方法: 使用类的FullName，调用方法并就可以获取该类的实例化对象，失败时返回null。
     * 调用完毕后，需自行强制转换为该类型后，方可正常使用。
     */
    public static Object getClassObjFromClassName(String className) {
        try {
            // This needs an accessible no-argument constructor. Any failure in loading or
            // construction gives null.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    /*
     * 功能描述: 根据类名创建实例，并通过set方法为属性赋值。
     *
     * @param: 第一个参数，FullName字符串。通过Class.forName("")获取反射类。
     * 第二个参数，属性名数组；第三个参数，与属性名一一对应的属性值数组。
     * 注意：只支持通过set方法赋值，属性名匹配忽略大小写。失败时返回null。
     */
    public static Object getClassData(String className, String[] propNames, Object[] propValues) {
        // Only methods declared by the class itself are scanned, so inherited setters are never
        // called. Any exception in the loop, such as a private setter or a value whose type does
        // not fit, abandons the bean and returns null.
        try {
            //此处，将传入的FullName转Class 对象。
            Class<?> clazz = Class.forName(className);
            //根据Class创建Bean实例对象。
            Object bean = clazz.newInstance();
            //获取Class内的方法组
            Method[] methods = clazz.getDeclaredMethods();
            //循环方法组，找出set方法，执行操作。
            for (int i = 0; i < methods.length; i++) {
                Method m = methods[i];
                //获取SET方法，通过调用，来设置Bean每一项的值。
                if (m.getName().startsWith("set")) {
                    //通过比较，如果属性名数组中包含该方法对应的属性名称，就调用SET方法赋予新值。
                    int nameIndex = -1;
                    for (int k = 0; k < propNames.length; k++) {
                        // Method names are lower-cased before comparing, so "setUserName" matches
                        // the property "username" or "UserName".
                        if (m.getName().toLowerCase().equals("set" + propNames[k].toLowerCase())) {
                            nameIndex = k;
                            break;
                        }
                    }
                    if (nameIndex > -1) {
                        // invoke does not convert values: setAge(int) accepts Integer 30 but
                        // throws on "30". A propValues array shorter than propNames also throws
                        // here.
                        m.invoke(bean, propValues[nameIndex]);
                    }
                }
            }
            return bean;
        } catch (Exception e) {
        }
        return null;
    }
}

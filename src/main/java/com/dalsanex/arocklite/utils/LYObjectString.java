/*
 * Converts between strings and boxed values for a type name given either as a primitive keyword
 * such as "int" or as any string that contains the wrapper's full name, such as "class
 * java.lang.Integer" from Class.toString(). stringToObj parses text into a value, and objToString
 * renders a value back as text. Both test the types in a fixed order and fall through to plain
 * strings. Bad input throws from the parser or the cast and is not caught here.
 */
package com.dalsanex.arocklite.utils;

/**
 * 对象与字符串之间互转的工具类。
 * Object 与 String 之间的类型转换
 */
public class LYObjectString {


    /**
     * String->Objects转换器。
     * 参数1，类型名称，参数2，要转换的字符串值。
     * 要注意，字符串转对象，一定要遵照对应标准才行。
     * 否则将会抛出异常。
     */
    public static Object stringToObj(String sType, String sValue) {
        //转Character类型，取首字符
        if (sType.contains("java.lang.Character") || sType.equals("char")) {
            // An empty sValue throws StringIndexOutOfBoundsException here; only the first
            // character is kept, so "abc" gives 'a'.
            return sValue.charAt(0);
        }
        //转Double类型
        if (sType.contains("java.lang.Double") || sType.equals("double")) {
            return Double.valueOf(sValue);
        }
        //转Float类型
        if (sType.contains("java.lang.Float") || sType.equals("float")) {
            return Float.valueOf(sValue);
        }
        //转Integer类型
        if (sType.contains("java.lang.Integer") || sType.equals("int")) {
            // Non-numeric text such as "12a" throws NumberFormatException; "42" gives Integer 42.
            return Integer.parseInt(sValue);
        }
        //转Long类型
        if (sType.contains("java.lang.Long") || sType.equals("long")) {
            return Long.valueOf(sValue);
        }
        //转Short类型
        if (sType.contains("java.lang.Short") || sType.equals("short")) {
            return Short.valueOf(sValue);
        }
        //转Boolean类型，只有"true"为真
        if (sType.contains("java.lang.Boolean") || sType.equals("boolean")) {
            // The comparison is case-sensitive, so "TRUE" or "1" give false rather than throwing.
            return sValue.equals("true");
        }
        //最后，返回字符串本身。
        return sValue;
    }
    /**
     * Object->String转换器。
     * 参数1，类型名称，参数2，要转换的Object值。
     */
    public static String objToString(String sType, Object oValue) {
        //值为null时，返回空字符串
        if (oValue == null) {
            // Checking for null first keeps every cast below from receiving null, and a null value
            // is rendered as "".
            return "";
        }
        //转Character类型
        if (sType.contains(" java.lang.Character") || sType.equals("char")) {
            // The value must really be a Character; a mismatch between sType and the value's class
            // throws ClassCastException, and the same holds for each cast below.
            return String.valueOf((Character)oValue);
        }
        //转Double类型
        if (sType.contains("java.lang.Double") || sType.equals("double")) {
            return String.valueOf((Double)oValue);
        }
        //转Float类型
        if (sType.contains("java.lang.Float") || sType.equals("float")) {
            return String.valueOf((Float) oValue);
        }
        //转Integer类型
        if (sType.contains("java.lang.Integer") || sType.equals("int")) {
            return String.valueOf((Integer) oValue);
        }
        //转Long类型
        if (sType.contains("java.lang.Long") || sType.equals("long")) {
            return String.valueOf((Long)oValue);
        }
        //转Short类型
        if (sType.contains(" java.lang.Short") || sType.equals("short")) {
            return String.valueOf((Short) oValue);
        }
        //转Boolean类型
        if (sType.contains("java.lang.Boolean") || sType.equals("boolean")) {
            // Unboxing to boolean gives exactly "true" or "false", matching what stringToObj
            // accepts back.
            return (boolean)oValue?"true":"false";
        }
        //字符串类型直接强制转换返回。
        if (sType.contains("java.lang.String")) {
            // Any type name not matched above but containing java.lang.String is returned as the
            // same object, with no conversion.
            return (String) oValue;
        }
        //最后，(其他类型中)直接调用对象的toString()方法转为字符串。
        return oValue.toString();
    }
}

/*
 * Map of field name to parsed value, with lenient typed readers that turn numbers, booleans and
 * text into the type asked for instead of throwing.
 */
package cn.alvotro.android.library.framework.utils;

import java.util.HashMap;

/**
 * JSON 对象解析后的结果：键为字段名，值为文本、数字、布尔、嵌套的 JsonHashMapUtils 或 ArrayList
 */
public class JsonHashMapUtils extends HashMap<String, Object> {

	/**
	 * 取值的文本形式，数字与布尔也转为文本；没有该键时返回 null
	 */
	public String getString(String key) {
		Object value = get(key);
		if (value == null) {
			return null;
		}
		// Whole-number doubles print without a fraction: 3.0 gives "3", while 3.5 stays "3.5".
		if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
			return String.valueOf(((Double) value).longValue());
		}
		return String.valueOf(value);
	}

	/**
	 * 取值的文本形式；没有该键时返回 defValue
	 */
	public String getString(String key, String defValue) {
		String value = getString(key);
		return value == null ? defValue : value;
	}

	/**
	 * 取整数；没有该键或不是数字时返回 0
	 */
	public int getInt(String key) {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Text is trimmed, parsed as a double and truncated: " 4.7 " gives 4, while "abc" or a
			// boolean gives 0.
			return value == null ? 0 : (int) Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 取布尔值："true"、"1" 或非零数字为 true，其余为 false
	 */
	public boolean getBoolean(String key) {
		Object value = get(key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			return ((Number) value).doubleValue() != 0;
		}
		// Text is matched after trimming: "TRUE" and " 1 " give true, while "yes" or "2" give
		// false.
		return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
	}
}

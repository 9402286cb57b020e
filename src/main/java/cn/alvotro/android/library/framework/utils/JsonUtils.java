package cn.alvotro.android.library.framework.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: JsonUtils
 * @Description: Json处理方法集合<br/>
 *               <br/>
 *               <p>
 *               <b>Example:</b>
 *               <p>
 *               <code>JsonUtils jsonUtils = new JsonUtils();</code>
 *               <p>
 *               <code>JsonHashMapUtils jhm0 = jsonUtils.fromJson("{\"success\":\"true\",\"colTotal\":1,\"colName\":[\"REVER_TEL\"],\"colType\":[1],\"data\":[\"12345678909\"]}");</code>
 *               <p>
 *               <code>JsonHashMapUtils jhm1 = jsonUtils.fromJson("[{\"fKo\":\"fVa\"},{\"sKo\":\"sVa\"},[\"data\":[\"12345678909\"]]]");</code>
 *               <p>
 *               <b>JsonHashMapUtils出来的Json数据为:</b>
 *               <p>
 *               <code>{"success":"true","colTotal":1,"colName":["REVER_TEL"],"colType":[1],"data":["12345678909"]}</code>
 *               <p>
 */
public class JsonUtils {

	/**
	 * Parse hashMap from json string
	 * <p>
	 * <p>
	 * <b>Example:</b>
	 * <p>
	 * <code>{"probno":"3001","sname":"张三","age":38,"toolcol":["114","115","116","117"]}</code>
	 * <p>
	 * 
	 * @param jsonString
	 *            Json string
	 * @return JsonHashMapUtils JsonHashMapUtils
	 */
	public JsonHashMapUtils fromJson(String jsonString) {
		// Never returns null: any parse failure, including a null input, yields an empty map.
		JsonHashMapUtils hashMap = null;
		try {
			if (jsonString.startsWith("[") && jsonString.endsWith("]")) {
				// JSONObject only accepts objects, so a top-level array is wrapped and ends up as
				// a list under the key "fakelist".
				jsonString = "{\"fakelist\":" + jsonString + "}";
			}
			JSONObject jsonObject = new JSONObject(jsonString);
			hashMap = fromJson(jsonObject);
		} catch (Throwable e) {
			if (hashMap == null) {
				hashMap = new JsonHashMapUtils();
			}
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Parse hashMap from json object
	 * 
	 * @param jsonObject
	 *            json
	 * @return object json hashMap
	 * @throws JSONException
	 */
	private JsonHashMapUtils fromJson(JSONObject jsonObject) throws JSONException {
		// Nested objects become JsonHashMapUtils and arrays become ArrayList, all the way down.
		JsonHashMapUtils hashMap = new JsonHashMapUtils();
		Iterator<String> iter = jsonObject.keys();
		while (iter.hasNext()) {
			String key = iter.next();
			Object value = jsonObject.opt(key);
			// JSON null keys are left out, so a missing key and a null value look the same to
			// callers.
			if (JSONObject.NULL.equals(value)) {
				// JSON中的null不放入结果
				value = null;
			}
			// Numbers, strings and booleans are stored as JSONObject returned them.
			if (value != null) {
				if (value instanceof JSONObject) {
					value = fromJson((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = fromJson((JSONArray) value);
				}
				hashMap.put(key, value);
			}
		}
		return hashMap;
	}

	/**
	 * Parse array list from json array
	 * 
	 * @param jsonArray
	 *            json
	 * @return object json array list
	 * @throws JSONException
	 */
	private ArrayList<Object> fromJson(JSONArray jsonArray) throws JSONException {
		ArrayList<Object> arrayList = new ArrayList<Object>();
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			// Unlike object values, array elements are kept even when they are JSONObject.NULL, so
			// list positions stay the same.
			Object value = jsonArray.opt(i);
			if (value instanceof JSONObject) {
				value = fromJson((JSONObject) value);
			} else if (value instanceof JSONArray) {
				value = fromJson((JSONArray) value);
			}
			arrayList.add(value);
		}
		return arrayList;
	}

	/**
	 * From json hash map utils string
	 * <p>
	 * <p>
	 * <b>Example:</b>
	 * <p>
	 * <code>{"probno":"3001","sname":"张三","age":38,"toolcol":["114","115","116","117"]}</code>
	 * <p>
	 * 
	 * @param hashMap
	 *            map
	 * @return string
	 */
	public String fromJsonHashMapUtils(JsonHashMapUtils hashMap) {
		// Returns "" instead of throwing when the map cannot be converted.
		String value = null;
		try {
			JSONObject jsonObject = getJSONObject(hashMap);
			value = jsonObject.toString();
		} catch (Throwable e) {
			value = "";
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Get json from hash map
	 * 
	 * @param hashMap
	 *            json
	 * @return object json object
	 * @throws JSONException
	 */
	private JSONObject getJSONObject(JsonHashMapUtils hashMap) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		Set<Map.Entry<String, Object>> set = hashMap.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			Object value = entry.getValue();
			// Undoes fromJson, turning JsonHashMapUtils back into JSONObject and ArrayList back
			// into JSONArray.
			if (value instanceof JsonHashMapUtils) {
				value = getJSONObject((JsonHashMapUtils) value);
			} else if (value instanceof ArrayList<?>) {
				// Only ArrayList is converted here; other List types are passed to put unchanged.
				value = getJSONArray((ArrayList<Object>) value);
			}
			// Key order in the output follows the map's iteration order.
			jsonObject.put(entry.getKey(), value);
		}
		return jsonObject;
	}

	/**
	 * Get json array from array list
	 * 
	 * @param arrayList
	 *            array list
	 * @return object json array
	 * @throws JSONException
	 */
	private JSONArray getJSONArray(ArrayList<Object> arrayList) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (Object object : arrayList) {
			Object value = object;
			if (value instanceof JsonHashMapUtils) {
				value = getJSONObject((JsonHashMapUtils) value);
			} else if (value instanceof ArrayList<?>) {
				value = getJSONArray((ArrayList<Object>) value);
			}
			jsonArray.put(value);
		}
		return jsonArray;
	}

	/**
	 * Format json string
	 * <p>
	 * <p>
	 * <b>Example:</b>
	 * <code>{"probno":"3001","sname":"张三","age":38,"toolcol":["114","115","116","117"]}</code>
	 * <p>
	 * <p>
	 * <b>Example:</b> {@code
	 * {
	 * 		"probno":"3001",
	 *      "sname":"张三",
	 *      "age":38,
	 *      "toolcol":
	 *      [ 	"114",
	 *          "115",
	 *          "116",
	 *          "117"
	 *          ]
	 * }}
	 * <p>
	 * 
	 * @param jsonString
	 *            json string
	 * @return string
	 */
	public String format(String jsonString) {
		String formatedJson;
		try {
			JsonHashMapUtils hashMap = fromJson(jsonString);
			// Goes through fromJson, so invalid input formats as "{\n}", a top-level array shows
			// under "fakelist", and JSON null keys are dropped.
			formatedJson = format("", hashMap);
		} catch (Throwable e) {
			formatedJson = "";
			e.printStackTrace();
		}
		return formatedJson;
	}

	/**
	 * Format string from hash map
	 * 
	 * @param indent
	 *            indent
	 * @param hashMap
	 *            hash map
	 * @return string
	 */
	private String format(String indent, JsonHashMapUtils hashMap) {
		StringBuffer sb = new StringBuffer();
		sb.append("{\n");
		int i = 0;
		String childIndent = indent + "\t";
		Set<Map.Entry<String, Object>> set = hashMap.entrySet();
		for (Map.Entry<String, Object> entry : set) {
			// A comma goes before every entry but the first, so there is never a trailing comma.
			if (i > 0) {
				sb.append(",\n");
			}
			sb.append(childIndent);
			// Keys and string values are written without escaping, so quotes inside them are
			// copied as they are.
			sb.append('"').append(entry.getKey()).append("\":");
			Object value = entry.getValue();
			if (value instanceof JsonHashMapUtils) {
				sb.append(format(childIndent, (JsonHashMapUtils) value));
			} else if (value instanceof ArrayList<?>) {
				sb.append(format(childIndent, (ArrayList<Object>) value));
			} else if (value instanceof String) {
				// Only String values get quotes; numbers, booleans and null use their toString
				// form.
				sb.append('"').append(value).append('"');
			} else {
				sb.append(value);
			}
			i++;
		}
		// The closing brace sits at the parent's indent, and each nesting level adds one tab.
		sb.append('\n').append(indent).append('}');
		return sb.toString();
	}

	/**
	 * Format string from array list
	 * 
	 * @param indent
	 *            indent
	 * @param arrayList
	 *            array list
	 * @return string
	 */
	private String format(String indent, ArrayList<Object> arrayList) {
		StringBuffer sb = new StringBuffer();
		// An empty list prints as "[", a newline, the indent and "]", with the same layout rules
		// as the map form.
		sb.append("[\n");
		int i = 0;
		String childIndent = indent + "\t";
		for (Object object : arrayList) {
			if (i > 0) {
				sb.append(",\n");
			}
			sb.append(childIndent);
			Object value = object;
			if (value instanceof JsonHashMapUtils) {
				sb.append(format(childIndent, (JsonHashMapUtils) value));
			} else if (value instanceof ArrayList<?>) {
				sb.append(format(childIndent, (ArrayList<Object>) value));
			} else if (value instanceof String) {
				sb.append('"').append(value).append('"');
			} else {
				sb.append(value);
			}
			i++;
		}
		sb.append('\n').append(indent).append(']');
		return sb.toString();
	}

}

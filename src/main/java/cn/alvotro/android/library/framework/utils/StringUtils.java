/*
 * Null-safe string checks for blank text and for characters in emoji-related Unicode ranges.
 */
package cn.alvotro.android.library.framework.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否含有表情符号（补充平面的字符，及常用的符号、装饰符区段）
	 */
	public static boolean containsEmoji(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (Character.isSupplementaryCodePoint(cp) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0xFE00 && cp <= 0xFE0F)) {
				return true;
			}
			// Advances by code point, so a surrogate pair is tested once as a whole supplementary
			// character.
			i += Character.charCount(cp);
		}
		return false;
	}
}

package com.pelberio.zsdq.utils;

/**
 * 数字转中文
 */
public class MoneyUtil {
    private static final String[] CHINESE_DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] CHINESE_UNITS = {"", "十", "百", "千"};

    /**
     * 把一节（0~9999）数字读成中文，如 7 -> 七，10 -> 十，37 -> 三十七，105 -> 一百零五
     */
    public static String partTranslate(int amountPart) {
        if (amountPart == 0) {
            return CHINESE_DIGITS[0];
        }
        String digits = String.valueOf(amountPart);
        StringBuilder result = new StringBuilder();
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(i) - '0';
            if (digit == 0) {
                // 中间连续的零只读一个“零”，末尾的零不读
                zero = true;
                continue;
            }
            if (zero) {
                result.append(CHINESE_DIGITS[0]);
                zero = false;
            }
            result.append(CHINESE_DIGITS[digit]).append(CHINESE_UNITS[digits.length() - 1 - i]);
        }
        // 十几读作“十几”而不是“一十几”
        if (digits.length() == 2 && result.charAt(0) == '一') {
            result.deleteCharAt(0);
        }
        return result.toString();
    }
}

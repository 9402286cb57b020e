/*
 * Converts Chinese text to pinyin with pinyin4j through one shared, lazily created instance that
 * holds the output format. Each character is looked up on its own. A character with readings
 * contributes its first reading, in lowercase and without tone marks. Any other character, or one
 * whose lookup throws, is copied unchanged.
 */
package com.pelberio.zsdq.view.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：小写、不带声调，多音字取第一个读音，非汉字原样保留
 */
public class CharacterParser {

    private static CharacterParser instance;
    private final HanyuPinyinOutputFormat format;

    private CharacterParser() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes the ü vowel as the letter v, so the output stays in plain ASCII letters.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把一句话转成拼音，例如 "北京" -> "beijing"
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        // A null chs throws NullPointerException, and an empty string gives an empty result.
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (pinyin != null && pinyin.length > 0) {
                // Only the first reading is kept, so a character with several readings may get one
                // that does not fit its word.
                sb.append(pinyin[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}

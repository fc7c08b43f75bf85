/*
 * Converts a string to pinyin with pinyin4j through one shared instance, whose output format is
 * set once in the private constructor. getSelling walks the string one char at a time. For each
 * char it appends the char's first pinyin reading, or the char itself when pinyin4j gives none.
 */
package com.belvoro.university.groupTools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j）：每个汉字换成小写无声调的拼音，其他字符不变
 */
public class CharacterParser {
    /**
     * The single shared instance; format is not changed after construction.
     */
    private static final CharacterParser INSTANCE = new CharacterParser();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /**
     * chs must not be null. An empty string gives an empty result.
     */
    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (char c : chs.toCharArray()) {
            String[] pinyin = null;
            try {
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // 上面的格式是合法的组合
            }
            // For a char with several readings only the first is used. For example, "李a1" gives
            // "lia1", because the letters and digits have no reading and stay as they are.
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
        }
        return sb.toString();
    }
}

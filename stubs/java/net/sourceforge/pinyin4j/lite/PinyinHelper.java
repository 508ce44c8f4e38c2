/*
 * Stand-in for the "lite" pinyin helper the app was built against (no registry serves it). It
 * offers the two calls the app makes, working over the served com.belerweb:pinyin4j 2.5.1.
 */
package net.sourceforge.pinyin4j.lite;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters to pinyin: lower case, no tone marks, "v" for u-umlaut, first reading of a
 * character with several.
 */
public final class PinyinHelper {
    private static final PinyinHelper instance = new PinyinHelper();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static PinyinHelper getInstance() {
        return instance;
    }

    /**
     * Each Chinese character becomes its pinyin; a run of other characters stays one piece as it
     * is. Pieces are joined by separator: "abc张三" with " " gives "abc zhang san".
     */
    public String getPinyins(String text, String separator) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean inRun = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c);
            if (pinyin != null) {
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(pinyin);
                inRun = false;
            } else {
                if (!inRun && sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(c);
                inRun = true;
            }
        }
        return sb.toString();
    }

    /**
     * First letter of each Chinese character's pinyin, other characters as they are: "张三abc"
     * gives "zsabc".
     */
    public String getFirstPinyins(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String pinyin = toPinyin(c);
            sb.append(pinyin != null ? pinyin.charAt(0) : c);
        }
        return sb.toString();
    }

    private String toPinyin(char c) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            return readings != null && readings.length > 0 && readings[0].length() > 0 ? readings[0] : null;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}

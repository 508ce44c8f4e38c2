/*
 * Classifies characters and strings by simple rules: ASCII punctuation, digits, ASCII letters,
 * CJK-related Unicode blocks and whitespace. charMatchRule maps a rule code to the matching
 * character test. stringMatchRule applies one rule to every character of a string, scanning from
 * the end. The public methods wrap these two, and a separate helper runs a regex search.
 */
package cn.com.prinofen.util;

import java.util.regex.Pattern;

/**
 * 字符类型判定
 * 
 */
public final class StringCharUtil {
    /**
     * Rule codes that charMatchRule understands; any other code matches nothing.
     */
    private final static int PUNCTUATION_RULE = 1;
    private final static int NUMBER_RULE = 2;
    private final static int LOWER_LETTER_RULE = 3;
    private final static int UPPER_LETTER_RULE = 4;
    private final static int CJK_RULE = 5;
    private final static int SPACE_RULE = 6;
    private final static int OTHER_CHAR_RULE = 7;
    public static final char[] SPECIAL_CHAR = {'$', '(', ')', '*', '+', '.', '[', '?', '\\', '^',
            '{', '|'};

    private static boolean charMatchRule(int rule, char c) {
        boolean result = false;
        switch (rule) {
            case PUNCTUATION_RULE:
                result = isPunctuation(c);
                break;
            case NUMBER_RULE:
                result = Character.isDigit(c);
                break;
            case LOWER_LETTER_RULE:
                result = isLowerCase(c);
                break;
            case UPPER_LETTER_RULE:
                result = isUpperCase(c);
                break;
            case CJK_RULE:
                result = isCjkChar(c);
                break;
            case SPACE_RULE:
                result = Character.isWhitespace(c);
                break;
            case OTHER_CHAR_RULE://not number,letter,punctuation
                // The tests are ASCII-only, so a CJK character, a space or an accented letter all
                // count as other.
                result = !Character.isDigit(c) && !isLowerCase(c) && !isUpperCase(c)
                        && !isPunctuation(c);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    private static boolean stringMatchRule(int rule, String source) {
        boolean retval = false;
        if (source != null && source.length() > 0) {
            // Scans from the last character down. index reaches -1 only when every character
            // passed; the first failure breaks out with index at 0 or above. For example, "12a"
            // fails at index 2 and returns false. Null or empty input gives false.
            int index = source.length() - 1;
            for (; index >= 0; index--) {
                if (!charMatchRule(rule, source.charAt(index))) {
                    break;
                }
            }
            if (index == -1) {
                retval = true;
            }
        }
        return retval;
    }

    public static boolean regexFind(String regex, String input) {
        boolean result = false;
        if (input != null) {
            // Compiles the pattern on every call. find() is true if any part of the input matches,
            // not the whole input. Null input gives false.
            result = Pattern.compile(regex).matcher(input).find();
        }
        return result;
    }



    /**
     * The ranges 33-47, 58-64, 91-96 and 123-126 are the printable ASCII characters that are
     * neither letters nor digits. Space (32) and non-ASCII punctuation are not included.
     */
    private static boolean isPunctuation(char c) {
        return (c >= 33 && c <= 47) || (c >= 58 && c <= 64) || (c >= 91 && c <= 96)
                || (c >= 123 && c <= 126);
    }

    /**
     * Character.isDigit also accepts non-ASCII digits, such as full-width ones. Null or empty
     * input returns false.
     */
    public static boolean isDigitsOnly(String number) {
        return stringMatchRule(NUMBER_RULE, number);
    }

    private static boolean isLowerCase(char c) {
        return c >= 'a' && c <= 'z';
    }

    private static boolean isUpperCase(char c) {
        return c >= 'A' && c <= 'Z';
    }

    public static boolean isLetter(char c) {
        return isLowerCase(c) || isUpperCase(c);
    }

    /**
     * Also true for the general punctuation and full-width forms blocks, so full-width letters and
     * dashes such as the em dash count as CJK here.
     */
    public static boolean isCjkChar(char ch) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static boolean isAllCjk(String source) {
        return stringMatchRule(CJK_RULE, source);
    }

    /**
     * Stops at the first CJK character found. Null or empty input gives false.
     */
    public static boolean containsCjk(String source) {
        boolean retVal = false;
        if (source != null && source.length() > 0) {
            int index = source.length() - 1;
            for (; index >= 0; index--) {
                if (charMatchRule(CJK_RULE, source.charAt(index))) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

}

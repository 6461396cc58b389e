/*
 * Joins two strings, or a string and an int, by plain concatenation; a null part appears as
 * "null".
 */
package common.text;

public class StringUtils {

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concatNumber(String prefix, int number) {
        return prefix + number;
    }
}

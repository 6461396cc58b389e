package app.blur;

/**
 * 字符串操作工具类
 */
public class StringUtils {

    /**
     * 比较两个字符串是否相同且非空
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 如果两个字符串都不是空或空白字符串且相同，返回true；否则false
     */
    public static boolean isSameNonBlank(String str1, String str2) {
        // Two blank strings, even two nulls, count as not the same.
        if (isBlankOrNull(str1) && isBlankOrNull(str2)) {
            return false;
        }
        // Whitespace is not trimmed here, so " a" and "a" differ.
        return str1 != null && str1.equals(str2);
    }

    /**
     * 比较两个字符串是否相同（忽略大小写）
     *
     * @param str1 字符串1
     * @param str2 字符串2
     * @return 如果两个字符串相同（忽略大小写），返回true；否则false
     */
    public static boolean equalsIgnoreCase2(String str1, String str2) {
        // str1 must be non-null. str2 may be null, which yields false.
        return str1.equalsIgnoreCase(str2);
    }

    /**
     * 判断字符串是否为空或空白字符串
     *
     * @param str 字符串
     * @return 如果为null、空字符串、纯空格或字面量"null"，返回true；否则false
     * @noinspection ConstantConditions
     */
    public static boolean isBlankOrNull(String str) {
        // The literal "null" in any letter case also counts as blank, so "NULL" is blank. " null "
        // with spaces is not.
        return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str);
    }

    /**
     * 将Object安全地转为boolean，若不是Boolean类型则返回默认值
     *
     * @param value 待转换的对象
     * @param defaultValue 默认值
     * @return 转换后的boolean值
     */
    public static boolean asBooleanOrDefault(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }

}

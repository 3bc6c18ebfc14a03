/*
 * Adds a helper to zxing's ResultParser that pulls one prefixed, backslash-escaped field out of
 * raw text.
 */
package com.dralero.ctsm.zbar.client.result;

/**
 * zxing的ResultParser加上按前缀取字段：matchSinglePrefixedField("S:", "WIFI:S:a\;b;;", ';', false)得到"a;b"
 */
public abstract class ResultParser extends com.google.zxing.client.result.ResultParser {

    /**
     * 前缀后到第一个未转义的endChar为止，反斜杠转义下一个字符；没有前缀或值为空时为null
     */
    protected static String matchSinglePrefixedField(String prefix, String rawText, char endChar, boolean trim) {
        // Only the first occurrence of prefix is used.
        int i = rawText.indexOf(prefix);
        if (i < 0) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        // With no endChar after the prefix, the value runs to the end of rawText.
        for (i += prefix.length(); i < rawText.length() && rawText.charAt(i) != endChar; i++) {
            char c = rawText.charAt(i);
            // A backslash is dropped and the character after it is kept even if it is endChar. A
            // lone backslash at the very end is kept as is.
            value.append(c == '\\' && i + 1 < rawText.length() ? rawText.charAt(++i) : c);
        }
        String s = trim ? value.toString().trim() : value.toString();
        return s.isEmpty() ? null : s;
    }
}

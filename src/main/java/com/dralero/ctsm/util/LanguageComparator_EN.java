/*
 * Orders strings alphabetically ignoring case, so "Apple" equals "apple"; a null lhs throws.
 */
package com.dralero.ctsm.util;

import java.util.Comparator;

/**
 * @ClassName: LanguageComparator_EN
 * @Description: 忽略大小写的字符串比较
 */
public class LanguageComparator_EN implements Comparator<String> {
    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareToIgnoreCase(rhs);
    }
}

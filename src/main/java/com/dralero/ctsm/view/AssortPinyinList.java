/*
 * Holds letter-keyed groups of names in a TreeMap and derives each name's key from its pinyin
 * initials; "#" sorts before "A".
 */
package com.dralero.ctsm.view;

import com.dralero.ctsm.util.HanyuToPinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 按拼音首字母分组的名称，组按字母顺序排列
 */
public class AssortPinyinList {
    private final HashList hashList = new HashList();

    /**
     * 首字母分组：key为大写首字母，value为该组的名称
     */
    public static class HashList extends TreeMap<String, List<String>> {

        public int indexOfKey(String key) {
            // Copies the key set on every call, so this is linear in the number of groups; an
            // absent key gives -1.
            return new ArrayList<>(keySet()).indexOf(key);
        }

        public String getKey(int index) {
            return new ArrayList<>(keySet()).get(index);
        }
    }

    /**
     * 名称的拼音首字母（大写），不是字母时为"#"
     */
    public String getFirstChar(String value) {
        String spell = HanyuToPinyin.converterToFirstSpell(value);
        // Guards against an empty conversion result and against initials outside A–Z.
        if (spell.length() > 0 && spell.charAt(0) >= 'A' && spell.charAt(0) <= 'Z') {
            return spell.substring(0, 1);
        }
        return "#";
    }

    public HashList getHashList() {
        return hashList;
    }
}

/*
 * Converts Chinese text to uppercase pinyin with pinyin4j, either as initials only or as full
 * syllables followed by colons. Both converters reset the shared static output format to uppercase
 * without tones before each run, so that format object is shared by all calls. The character 曾 is
 * special-cased to Z or ZENG instead of taking the library's first reading.
 */
package com.dralero.ctsm.util;

import android.util.Log;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanyuToPinyin {

    private static final String TAG = "HanyuToPinyin";

    /**
     * This single format instance is mutated by both converters. getInstance only rebuilds it if
     * it is null.
     */
    private static HanyuPinyinOutputFormat mDefaultFormat = new HanyuPinyinOutputFormat();

    private static HanyuPinyinOutputFormat getInstance() {
        if (mDefaultFormat == null)
            mDefaultFormat = new HanyuPinyinOutputFormat();
        return mDefaultFormat;
    }

    /**
     * 汉字转换为汉语拼音首字母，英文字符不变
     *
     * @param chines 汉字
     * @return 拼音
     */
    public static String converterToFirstSpell(String chines) {
        if (chines == null) {
            Log.e(TAG, "string value = null, return!");
            return "";
        }

        String pinyinName = "";
        try {
            char[] nameChar = chines.toCharArray();
            getInstance().setCaseType(HanyuPinyinCaseType.UPPERCASE);
            getInstance().setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < nameChar.length; i++) {

                // Characters above 128 go to pinyin4j, and ASCII characters are kept as they are.
                // For example, "张三a" becomes "ZSA". pinyin4j returns null for characters that are
                // not Chinese, so full-width symbols make the [0] lookup throw
                // NullPointerException. The outer handler catches it and replaces the whole result
                // with "#".
                if (nameChar[i] > 128) {
                    try {
                        // 曾 固定取首字母 Z
                        if ('曾' == nameChar[i]) {
                            pinyinName += "Z";
                            continue;
                        }
                        // For characters with several readings, only the first reading's first
                        // letter is used.
                        pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i],
                                getInstance())[0].charAt(0);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        Log.e(TAG, "" + e);
                    }
                } else {
                    pinyinName += nameChar[i];
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "" + e);
            pinyinName = "#";
        }

        // The final toUpperCase also raises any ASCII letters that were copied unchanged.
        return pinyinName.toUpperCase();
    }

    public static String converterToSpell(String chines) {
        if (chines == null) {
            Log.e(TAG, "string value = null, return!");
            return "";
        }

        String pinyinName = "";
        String pinyinName1 = "";
        try {
            char[] nameChar = chines.toCharArray();
            getInstance().setCaseType(HanyuPinyinCaseType.UPPERCASE);
            getInstance().setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < nameChar.length; i++) {
                // Only characters in the isHanzhi range go to the library. Everything else is
                // appended with a ':' after it. For example, "王a" gives "WANG:A:". 曾 is appended
                // as "ZENG" with no colon, so "曾a" gives "ZENGA:".
                if (HanyuToPinyin.isHanzhi(nameChar[i])) {
                    if (nameChar[i] > 128) {
                        try {
                            // 曾 固定转为 ZENG
                            if ('曾' == nameChar[i]) {
                                pinyinName1 += "ZENG";
                                continue;
                            }
                            pinyinName1 += PinyinHelper.toHanyuPinyinStringArray(
                                    nameChar[i],
                                    getInstance())[0] + ":";
                        } catch (BadHanyuPinyinOutputFormatCombination e) {
                            Log.e(TAG, "" + e);
                        }
                    } else {
                        pinyinName1 += nameChar[i] + ":";
                    }
                } else {
                    // 汉字以外原样保留并添加:
                    pinyinName1 += nameChar[i] + ":";
                }

            }
            pinyinName = pinyinName1;
        } catch (Exception e) {
            Log.e(TAG, "" + e);
            pinyinName = "#";
        }

        return pinyinName.toUpperCase();
    }

    /**
     * 是否是汉字
     *
     * @param c
     * @return
     */
    public static boolean isHanzhi(char c) {
        // The range U+4E00 to U+9FA5 covers the basic CJK Unified Ideographs block. Ideographs
        // outside it are treated as non-Chinese.
        if (c >= 0x4E00 && c <= 0x9FA5)// 根据字符编码范围判断
            return true;
        return false;
    }
}

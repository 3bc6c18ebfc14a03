/*
 * Carries one phone-number match as a plain get/set holder with no checks: the number to display,
 * the real number behind it, the matched text, and a flag for whether the match came from local
 * data.
 */
package com.dralero.ctsm.bean;

/**
 * 本地手机号码匹配的对象
 */

public class LikePhone {

    /**
     * 显示的手机号码
     */
    private String displayPhone;

    /**
     * 真实的手机号码
     */
    private String realPhone;

    /**
     * 匹配到的内容
     */
    private String matchWord;

    /**
     * 是否来自本地的区分
     */
    private boolean matchLocal;

    public String getDisplayPhone() {
        return displayPhone;
    }

    public void setDisplayPhone(String displayPhone) {
        this.displayPhone = displayPhone;
    }

    public String getRealPhone() {
        return realPhone;
    }

    public void setRealPhone(String realPhone) {
        this.realPhone = realPhone;
    }

    public String getMatchWord() {
        return matchWord;
    }

    public void setMatchWord(String matchWord) {
        this.matchWord = matchWord;
    }

    /**
     * The primitive flag reads false when it was never set.
     */
    public boolean isMatchLocal() {
        return matchLocal;
    }

    public void setMatchLocal(boolean matchLocal) {
        this.matchLocal = matchLocal;
    }
}

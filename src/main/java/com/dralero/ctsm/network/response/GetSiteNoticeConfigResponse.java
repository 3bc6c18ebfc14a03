/*
 * Carries one site's notification and SMS-forwarding configuration as returned by the server.
 * Apart from the String site ID, every setting is a primitive int code, so a setting that is never
 * assigned reads 0 and cannot be told apart from an explicit 0. The class only stores values: no
 * setter validates a range, and no getter interprets or combines the codes.
 */
package com.dralero.ctsm.network.response;

public class GetSiteNoticeConfigResponse extends ErrorResult {

    /**
     * The site ID is the only reference-typed setting here, so it is the only one that can be
     * null.
     */
    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    /**
     * 网点ID
     */
    private String siteId;

    /**
     * 取件通知策略
     */
    private int pickupNoticeStrategy;

    /**
     * 取件通知延迟
     */
    private int pickupNoticeDelay;

    /**
     * 取件通知短信通知渠道
     */
    private int pickupNoticeChannel;

    /**
     * 取件码类型
     */
    private int pickupCodeType;

    /**
     * 分拣策略
     */
    private int distributionStrategy;

    /**
     * A second distribution setting, held as a plain int code beside distributionStrategy. It has
     * its own getter and setter and is never combined with the other distribution field in this
     * class.
     */
    private int distributionArrStrategy;

    /**
     * 短信转发主开关
     */
    private int mainSmsForwardSwitch;

    /**
     * 拼多多短信转发配置
     */
    private int pddSmsForwarding;

    /**
     * 中通短信转发配置
     */
    private int ztoSmsForwarding;

    /**
     * A per-carrier forwarding setting like its neighbours, read and written only through
     * getJituSmsForwarding and setJituSmsForwarding, and 0 until it is set.
     */
    private int jituSmsForwarding;

    /**
     * 韵达短信转发配置
     */
    private int yundaSmsForwarding;

    /**
     * A per-carrier forwarding setting like its neighbours, read and written only through
     * getFwSmsForwarding and setFwSmsForwarding, and 0 until it is set.
     */
    private int fwSmsForwarding;

    /**
     * 菜鸟短信转发配置
     */
    private int cainiaoSmsForwarding;

    /**
     * 库存通知策略
     */
    private int stockNoticeStrategy;

    public int getPickupNoticeStrategy() {
        return pickupNoticeStrategy;
    }

    /**
     * Stores any int as given. Meaning and range checks are left to whoever reads the value.
     */
    public void setPickupNoticeStrategy(int pickupNoticeStrategy) {
        this.pickupNoticeStrategy = pickupNoticeStrategy;
    }

    public int getPickupNoticeDelay() {
        return pickupNoticeDelay;
    }

    /**
     * The delay is a bare int with no unit attached in this class, so callers must agree on its
     * unit themselves.
     */
    public void setPickupNoticeDelay(int pickupNoticeDelay) {
        this.pickupNoticeDelay = pickupNoticeDelay;
    }

    public int getPickupNoticeChannel() {
        return pickupNoticeChannel;
    }

    public void setPickupNoticeChannel(int pickupNoticeChannel) {
        this.pickupNoticeChannel = pickupNoticeChannel;
    }

    public int getPickupCodeType() {
        return pickupCodeType;
    }

    public void setPickupCodeType(int pickupCodeType) {
        this.pickupCodeType = pickupCodeType;
    }

    public int getDistributionStrategy() {
        return distributionStrategy;
    }

    public void setDistributionStrategy(int distributionStrategy) {
        this.distributionStrategy = distributionStrategy;
    }

    public int getDistributionArrStrategy() {
        return distributionArrStrategy;
    }

    public void setDistributionArrStrategy(int distributionArrStrategy) {
        this.distributionArrStrategy = distributionArrStrategy;
    }

    /**
     * The main switch and the per-carrier forwarding values are independent fields. Nothing here
     * makes a carrier value depend on the main switch, so any gating has to happen in the caller.
     */
    public int getMainSmsForwardSwitch() {
        return mainSmsForwardSwitch;
    }

    public void setMainSmsForwardSwitch(int mainSmsForwardSwitch) {
        this.mainSmsForwardSwitch = mainSmsForwardSwitch;
    }

    public int getPddSmsForwarding() {
        return pddSmsForwarding;
    }

    public void setPddSmsForwarding(int pddSmsForwarding) {
        this.pddSmsForwarding = pddSmsForwarding;
    }

    public int getZtoSmsForwarding() {
        return ztoSmsForwarding;
    }

    public void setZtoSmsForwarding(int ztoSmsForwarding) {
        this.ztoSmsForwarding = ztoSmsForwarding;
    }

    public int getJituSmsForwarding() {
        return jituSmsForwarding;
    }

    public void setJituSmsForwarding(int jituSmsForwarding) {
        this.jituSmsForwarding = jituSmsForwarding;
    }

    public int getYundaSmsForwarding() {
        return yundaSmsForwarding;
    }

    public void setYundaSmsForwarding(int yundaSmsForwarding) {
        this.yundaSmsForwarding = yundaSmsForwarding;
    }

    public int getFwSmsForwarding() {
        return fwSmsForwarding;
    }

    public void setFwSmsForwarding(int fwSmsForwarding) {
        this.fwSmsForwarding = fwSmsForwarding;
    }

    public int getCainiaoSmsForwarding() {
        return cainiaoSmsForwarding;
    }

    public void setCainiaoSmsForwarding(int cainiaoSmsForwarding) {
        this.cainiaoSmsForwarding = cainiaoSmsForwarding;
    }

    public int getStockNoticeStrategy() {
        return stockNoticeStrategy;
    }

    public void setStockNoticeStrategy(int stockNoticeStrategy) {
        this.stockNoticeStrategy = stockNoticeStrategy;
    }
}

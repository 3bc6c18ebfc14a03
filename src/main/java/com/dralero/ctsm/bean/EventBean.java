package com.dralero.ctsm.bean;

/**
 * Plain holder for one activity. Every value, including times, amounts and counts, is a String
 * kept as given, and any parsing or range check is left to callers. Fields stay null until set.
 */
public class EventBean {
	private String activityUuid;
	private String activityName;//			活动标题
	private String activityDetails;//			活动详情
	private String activityType;//			活动类型
	private String activityTypeName;//			活动类型名称
	private String activityStatus;//			状态
	private String activityStatusName;//			状态文本
	/**
	 * The effective and expires times each come as a start and end pair. Nothing here requires the
	 * start to precede the end.
	 */
	private String activityEffectiveTime;//			生效开始时间
	private String activityEffectiveTimeEnd;//			生效结束时间
	private String activityExpiresTime;//			失效开始时间
	private String activityExpiresTimeEnd;//			失效结束时间
	private String activityOperator;//			经办人标识
	/**
	 * activityCreateTime and activityCreateTimeEnd also form a pair, while activityOperateTime is
	 * a single value.
	 */
	private String activityCreateTime;//			创建时间
	private String activityCreateTimeEnd;//			结束时间
	/**
	 * These numeric values are strings, so they must be compared after parsing. As text, "10"
	 * sorts before "9".
	 */
	private String activityGive;//			赠送金额
	private String activityCondition;//			派件量/派件价格条件
	private String activityUpperLimit;//			可赠送个数上限
	private String activityOperateTime;//			操作时间
	/**
	 * @return the activityUuid
	 */
	public String getActivityUuid() {
		return activityUuid;
	}
	/**
	 * @param activityUuid the activityUuid to set
	 */
	public void setActivityUuid(String activityUuid) {
		this.activityUuid = activityUuid;
	}
	/**
	 * @return the activityName
	 */
	public String getActivityName() {
		return activityName;
	}
	/**
	 * @param activityName the activityName to set
	 */
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	/**
	 * @return the activityDetails
	 */
	public String getActivityDetails() {
		return activityDetails;
	}
	/**
	 * @param activityDetails the activityDetails to set
	 */
	public void setActivityDetails(String activityDetails) {
		this.activityDetails = activityDetails;
	}
	/**
	 * @return the activityType
	 */
	public String getActivityType() {
		return activityType;
	}
	/**
	 * @param activityType the activityType to set
	 */
	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}
	/**
	 * @return the activityTypeName
	 */
	public String getActivityTypeName() {
		return activityTypeName;
	}
	/**
	 * @param activityTypeName the activityTypeName to set
	 */
	public void setActivityTypeName(String activityTypeName) {
		this.activityTypeName = activityTypeName;
	}
	/**
	 * @return the activityStatus
	 */
	public String getActivityStatus() {
		return activityStatus;
	}
	/**
	 * @param activityStatus the activityStatus to set
	 */
	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}
	/**
	 * @return the activityStatusName
	 */
	public String getActivityStatusName() {
		return activityStatusName;
	}
	/**
	 * @param activityStatusName the activityStatusName to set
	 */
	public void setActivityStatusName(String activityStatusName) {
		this.activityStatusName = activityStatusName;
	}
	/**
	 * @return the activityEffectiveTime
	 */
	public String getActivityEffectiveTime() {
		return activityEffectiveTime;
	}
	/**
	 * @param activityEffectiveTime the activityEffectiveTime to set
	 */
	public void setActivityEffectiveTime(String activityEffectiveTime) {
		this.activityEffectiveTime = activityEffectiveTime;
	}
	/**
	 * @return the activityEffectiveTimeEnd
	 */
	public String getActivityEffectiveTimeEnd() {
		return activityEffectiveTimeEnd;
	}
	/**
	 * @param activityEffectiveTimeEnd the activityEffectiveTimeEnd to set
	 */
	public void setActivityEffectiveTimeEnd(String activityEffectiveTimeEnd) {
		this.activityEffectiveTimeEnd = activityEffectiveTimeEnd;
	}
	/**
	 * @return the activityExpiresTime
	 */
	public String getActivityExpiresTime() {
		return activityExpiresTime;
	}
	/**
	 * @param activityExpiresTime the activityExpiresTime to set
	 */
	public void setActivityExpiresTime(String activityExpiresTime) {
		this.activityExpiresTime = activityExpiresTime;
	}
	/**
	 * @return the activityExpiresTimeEnd
	 */
	public String getActivityExpiresTimeEnd() {
		return activityExpiresTimeEnd;
	}
	/**
	 * @param activityExpiresTimeEnd the activityExpiresTimeEnd to set
	 */
	public void setActivityExpiresTimeEnd(String activityExpiresTimeEnd) {
		this.activityExpiresTimeEnd = activityExpiresTimeEnd;
	}
	/**
	 * @return the activityOperator
	 */
	public String getActivityOperator() {
		return activityOperator;
	}
	/**
	 * @param activityOperator the activityOperator to set
	 */
	public void setActivityOperator(String activityOperator) {
		this.activityOperator = activityOperator;
	}
	/**
	 * @return the activityCreateTime
	 */
	public String getActivityCreateTime() {
		return activityCreateTime;
	}
	/**
	 * @param activityCreateTime the activityCreateTime to set
	 */
	public void setActivityCreateTime(String activityCreateTime) {
		this.activityCreateTime = activityCreateTime;
	}
	/**
	 * @return the activityCreateTimeEnd
	 */
	public String getActivityCreateTimeEnd() {
		return activityCreateTimeEnd;
	}
	/**
	 * @param activityCreateTimeEnd the activityCreateTimeEnd to set
	 */
	public void setActivityCreateTimeEnd(String activityCreateTimeEnd) {
		this.activityCreateTimeEnd = activityCreateTimeEnd;
	}
	/**
	 * @return the activityGive
	 */
	public String getActivityGive() {
		return activityGive;
	}
	/**
	 * @param activityGive the activityGive to set
	 */
	public void setActivityGive(String activityGive) {
		this.activityGive = activityGive;
	}
	/**
	 * @return the activityCondition
	 */
	public String getActivityCondition() {
		return activityCondition;
	}
	/**
	 * @param activityCondition the activityCondition to set
	 */
	public void setActivityCondition(String activityCondition) {
		this.activityCondition = activityCondition;
	}
	/**
	 * @return the activityUpperLimit
	 */
	public String getActivityUpperLimit() {
		return activityUpperLimit;
	}
	/**
	 * @param activityUpperLimit the activityUpperLimit to set
	 */
	public void setActivityUpperLimit(String activityUpperLimit) {
		this.activityUpperLimit = activityUpperLimit;
	}
	/**
	 * @return the activityOperateTime
	 */
	public String getActivityOperateTime() {
		return activityOperateTime;
	}
	/**
	 * @param activityOperateTime the activityOperateTime to set
	 */
	public void setActivityOperateTime(String activityOperateTime) {
		this.activityOperateTime = activityOperateTime;
	}
}

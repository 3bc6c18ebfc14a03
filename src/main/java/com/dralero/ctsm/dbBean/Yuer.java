/*
 * Holds one balance record: income-or-expense type, business type, note, count, amount and time,
 * each a string that starts empty and is read or changed through its getter and setter.
 */
package com.dralero.ctsm.dbBean;

/**
 * 余额数据
 *
 */
public class Yuer {
	/**
	 * Key names, one per field below and in the same order; code does not link a key to its field,
	 * so renaming one does not change the other.
	 */
	public static final String TAG_SZ_TYPE = "shou_zhi_type";
	public static final String TAG_YW_TYPE = "yewu_type";
	public static final String TAG_NOTE = "note";
	public static final String TAG_NUM = "num";
	public static final String TAG_FEE = "fee";
	public static final String TAG_TIME = "time";

	/**
	 * 收支类型：0为支出，1为收入
	 */
	public String mShouZhiType = "";

	/**
	 * 业务类型
	 */
	public String mYeWuType = "";

	/**
	 * 备注：备注
	 */
	public String mNote = "";

	/**
	 * 数量：业务数量
	 */
	public String mNum = "";

	/** 余额：金额合计 */
	public String mFee = "";

	/** 时间 */
	public String mTime = "";

	public String getmShouZhiType() {
		return mShouZhiType;
	}

	public void setmShouZhiType(String mShouZhiType) {
		this.mShouZhiType = mShouZhiType;
	}

	public String getmYeWuType() {
		return mYeWuType;
	}

	public void setmYeWuType(String mYeWuType) {
		this.mYeWuType = mYeWuType;
	}

	public String getmNote() {
		return mNote;
	}

	public void setmNote(String mNote) {
		this.mNote = mNote;
	}

	public String getmNum() {
		return mNum;
	}

	public void setmNum(String mNum) {
		this.mNum = mNum;
	}

	/**
	 * The amount is kept as text, so callers must parse it before any arithmetic; an unset record
	 * returns the empty string.
	 */
	public String getmFee() {
		return mFee;
	}

	public void setmFee(String mFee) {
		this.mFee = mFee;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

}

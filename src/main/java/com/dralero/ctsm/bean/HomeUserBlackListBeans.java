/*
 * Decodes a user blacklist response and persists part of it through ShareManager. parsingData
 * first reads a 32-byte time at offset 69 and stores it under the logged-in user's id. It then
 * reads two length-prefixed sections of siteId,phone,time records into uselists and unUselists.
 * The second section's offset depends on the first section's length, so the two reads must happen
 * in this order. Every siteId seen in either section is merged as true into a persisted map.
 */
package com.dralero.ctsm.bean;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.dbBean.UserBlackBean;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客户信息
 * 
 */
public class HomeUserBlackListBeans extends BaseResponse {
	private static final long serialVersionUID = 1L;
	public static String TAG = "HomeUserBlackListBeans";
	public String oprTime = "";
	public List<UserBlackBean> uselists = new ArrayList<UserBlackBean>();
	public List<UserBlackBean> unUselists = new ArrayList<UserBlackBean>();

	public HomeUserBlackListBeans(int requestType, boolean isShowProgerss) {
		super(requestType, isShowProgerss);
	}

	protected void parsingData(byte[] response) {
		// oprTime is a fixed 32-byte field, which is why the length fields that follow start at
		// 101 = 69 + 32.
		oprTime = PackageUtil.readField(69, 32, response);
			// This branch and the empty-time branch below both write oprTime under the same key,
			// so the stored time is replaced on every parse, even by an empty string.
			if (!"".equals(oprTime)) {
				// 解析时间，存储时间到共享
				@SuppressWarnings("unchecked")
				Map<String, String> shareMap_time = (Map<String, String>) ShareManager.readObject(CTSMApplication.getInstance(),"Cst.PN_CURRENT_USER_BLACK_TIME");
				if (shareMap_time == null) {
					shareMap_time = new HashMap<String, String>();
				}

				// Without a login the time is filed under the empty-string user id.
				String userId = "";
				if (CTSMApplication.loginBeans != null) {
					userId = CTSMApplication.loginBeans.userId;
				}
				// Entries for other user ids already in the map are kept; only this user's time is
				// replaced.
				shareMap_time.put(userId, oprTime);
				ShareManager.saveObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_TIME", shareMap_time);
			}
		if("".equals(oprTime)){
			@SuppressWarnings("unchecked")
			Map<String, String> shareMap_time = (Map<String, String>) ShareManager.readObject(CTSMApplication.getInstance(),"Cst.PN_CURRENT_USER_BLACK_TIME");
            if (shareMap_time == null) {
				shareMap_time = new HashMap<String, String>();
			}

			String userId = "";
			if (CTSMApplication.loginBeans != null) {
				userId = CTSMApplication.loginBeans.userId;
			}
			shareMap_time.put(userId, oprTime);
			ShareManager.saveObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_TIME", shareMap_time);
		}

		/*
		 * 获取可用的
		 */
		byte[] msgUseLengthInByte = MessageUtil.readMsg(101, 4, response);
		int msgLengthUseLength = Integer.parseInt(DataConverter.bytesToHexString(msgUseLengthInByte), 16);
		String datas[] = null;
		Map<String, Boolean> shareMap = new HashMap<String, Boolean>();

		// A zero length skips this section, but the next length is still read at 105.
		if (msgLengthUseLength > 0) {
			final String data = PackageUtil.readField(105, msgLengthUseLength, response);
			datas = data.split("\\|");
			for (int i = 0; i < datas.length; i++) {
				String[] temp_ = datas[i].split(",");

				UserBlackBean item = new UserBlackBean();
				item.siteId = StringUtil.getArrayInfoByIndex(temp_, 0);
				item.phone = StringUtil.getArrayInfoByIndex(temp_, 1);
				item.time = StringUtil.getArrayInfoByIndex(temp_, 2);
				uselists.add(item);
				// The value is always true, so the map only records that a siteId appeared; a
				// duplicate siteId keeps one entry.
				shareMap.put(item.siteId, true);
			}

		}
		/*
		 * 不可用的
		 */
		byte[] msgUnUseLengthInByte = MessageUtil.readMsg(105 + msgLengthUseLength, 4, response);
		// The second length sits right after the first section: with a first length of 20 it is
		// read from 125, and its data starts at 129 (105 + 20 + 4).
		int msgLengthUnUseLength = Integer.parseInt(DataConverter.bytesToHexString(msgUnUseLengthInByte), 16);
		String dataUnUse = null;
		String datasUnUse[] = null;

		if (msgLengthUnUseLength > 0) {
			dataUnUse = PackageUtil.readField(105 + msgLengthUseLength + 4, msgLengthUnUseLength, response);
			datasUnUse = dataUnUse.split("\\|");
			for (int i = 0; i < datasUnUse.length; i++) {
				String[] temp_ = datasUnUse[i].split(",");

				UserBlackBean item = new UserBlackBean();
				item.siteId = StringUtil.getArrayInfoByIndex(temp_, 0);
				item.phone = StringUtil.getArrayInfoByIndex(temp_, 1);
				item.time = StringUtil.getArrayInfoByIndex(temp_, 2);
				unUselists.add(item);
				// Sites from the unusable section are also stored as true, so the persisted map
				// does not tell the two lists apart.
				shareMap.put(item.siteId, true);
			}
		}

		@SuppressWarnings("unchecked")
		Map<String, Boolean> shareMap_old = (Map<String, Boolean>) ShareManager.readObject(CTSMApplication.getInstance(),"Cst.PN_CURRENT_USER_BLACK_LIST");
        if (shareMap_old == null) {
			shareMap_old = new HashMap<String, Boolean>();
		}

		// putAll adds and overwrites but removes nothing, so siteIds from earlier responses stay
		// in the persisted map.
		shareMap_old.putAll(shareMap);
		ShareManager.saveObject(CTSMApplication.getInstance(), "Cst.PN_CURRENT_USER_BLACK_LIST", shareMap_old);

	}

}

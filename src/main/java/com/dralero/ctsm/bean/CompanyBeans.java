/*
 * Parses a length-prefixed list of companies into lists. The body length comes from four bytes at
 * offset 69, and the body starts at 0x49 (73), just after them. Records are separated by '|', and
 * each record holds id, name and URL separated by commas.
 */
package com.dralero.ctsm.bean;

import android.util.Log;

import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.util.MessageUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyBeans extends BaseResponse{
	class CompanyInfos{
		public CompanyInfos(String companyId,String companyName,String companyUrl){
			this.companyId = companyId;
			this.companyName = companyName;
			this.companyUrl = companyUrl;
			
		}
		public String companyId;
		public String companyName;
		public String companyUrl;
	}
	private static final long serialVersionUID = 1L;
		public CompanyBeans(int requestCMD, boolean needShowProgess) {
		super(requestCMD, needShowProgess);
	}

	public List<CompanyInfos> lists = new ArrayList<CompanyInfos>();
	public static String TAG = "CompanyBeans";
	
	@Override
	protected void parsingData(byte[] allPackage) {
		byte[] msgLengthInByte = MessageUtil.readMsg(69, 4, allPackage);
		int msgLength = Integer.parseInt(
				DataConverter.bytesToHexString(msgLengthInByte), 16);
		Log.d(TAG, "msgLength:" + msgLength);
		String data = PackageUtil.readField(0x49, msgLength,
				allPackage);
		Log.d(TAG, "data:" + data);
		// An empty body returns before splitting, so lists stays empty.
		if (data.length() == 0) {
			return;
		}
		String []datas = data.split("\\|");
		for (int i = 0; i < datas.length; i++) {
			String []temp_ = datas[i].split(",");
			// Each record must split into at least three parts, and any parts past the third are
			// ignored.
			CompanyInfos infos = new CompanyInfos(temp_[0], temp_[1], temp_[2]);
			lists.add(infos);
		}
	}

}

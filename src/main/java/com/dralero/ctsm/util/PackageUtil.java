/*
 * Builds the byte packets the app sends over its socket protocol, plus helpers that read a reply
 * field, format an express record and make a local code. Each byte[] build method appends
 * fixed-width fields to a StringBuffer and then encodes the text as UTF-8. The fields start with
 * the four-character "DSMS" marker, a four-character message code and, in all but one builder, the
 * one-character client type. Methods that carry free-length text also write a 4-byte length from
 * DataTrans.numberToByte, followed by that text. Every byte[] builder then passes the bytes
 * through MessageUtil.organizeCommonMsg, passes that result through MessageUtil.wzCreateMsg, and
 * returns the final array. The class keeps no state beyond its string constants.
 */
package com.dralero.ctsm.util;

import android.util.Log;

import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.dbBean.ExpressModel;
import com.dralero.ctsm.socket.DataConverter;
import com.dralero.ctsm.socket.DataTrans;

import java.io.UnsupportedEncodingException;

/**
 * Holds only static members, so it is used without an instance. Apart from TAG and the two
 * phone-type constants, the String code constants are public and not final, so any class can
 * reassign them for the whole process.
 */
public class PackageUtil {

	/**
	 * Log tag that readField uses when it logs each decoded field.
	 */
	final static String TAG = "PackageUtil";
	/**
	 * 移动营业网点
	 */
	public static String INFO_TYPE_SITE = "0000";
	/**
	 * 合作银行
	 */
	public static String INFO_TYPE_BANK = "0001";
	/**
	 * 物流公司
	 */
	public static String INFO_TYPE_SENDER_COMPANY = "02";
	/**
	 * 寄件人
	 */
	public static String INFO_TYPE_SENDER = "0003";

	/**
	 * 做入账处理
	 */
	public static String YE_TYPE_IN = "1";
	/**
	 * 做出账处理
	 */
	public static String YE_TYPE_OUT = "0";


	/**
	 * 移动设备类型， 安卓：1,ios:0
	 */
	public static final String MOBILE_PHONE_TYPE_ANDROID = "1";
	/**
	 * These are values for the one-character client-type field after the message code; every
	 * builder in this class writes MOBILE_PHONE_TYPE_ANDROID there.
	 */
	public static final String MOBILE_PHONE_TYPE_IOS = "0";
	/**
	 * 业务类型
	 */
	public static String YW_TYPE_MIAN_DAN = "01";
	public static String YW_TYPE_QU_JIAN = "02";
	public static String YW_TYPE_TI_XIAN = "03";
	public static String YW_TYPE_XIAO_FEI = "04";

	/**
	 * 获取验证码类型
	 */
	public static String GET_VERIFY_CODE_TYPE_REGISTER = "00";
	/**
	 * Verify-code request types are two characters, matching the width-2 type field that
	 * buildCheckCodePackage and buildGetVerifyCodeForPasswdPackage write before the phone number.
	 */
	public static String GET_VERIFY_CODE_TYPE_RESET_PASSWD = "01";

	/**
	 * 上传物流信息类型
	 */
	public static String UPLOAD_EXPRESS_INFO_TYPE_JIESHOU = "0001";
	/**
	 * Upload type codes run as a four-digit sequence from 0001 to 0012, and each fits the width-4
	 * type field that buildUploadExpressInfoPackage writes after its two 64-wide ids.
	 */
	public static String UPLOAD_EXPRESS_INFO_TYPE_RUKU = "0002";
	public static String UPLOAD_EXPRESS_INFO_TYPE_FENBO = "0003";
	public static String UPLOAD_EXPRESS_INFO_TYPE_JIAODAN = "0004";
	public static String UPLOAD_EXPRESS_INFO_TYPE_ERCI_FENBO = "0005";
	public static String UPLOAD_EXPRESS_INFO_TYPE_TUIJIAN = "0006";
	public static String UPLOAD_EXPRESS_INFO_TYPE_HUIZHI = "0007";
	public static String UPLOAD_EXPRESS_INFO_TYPE_LANJIAN = "0008";
	public static String UPLOAD_EXPRESS_INFO_TYPE_JIAOJIE = "0009";
	public static String UPLOAD_EXPRESS_INFO_TYPE_ZITI = "0010";
	public static String UPLOAD_EXPRESS_INFO_TYPE_YICHANG = "0011";
	public static String UPLOAD_EXPRESS_INFO_TYPE_QIANSHOU = "0012";

	
	/**
	 * GJSN request made of a fixed header of phone and username followed by a length-prefixed
	 * address. The header is 4+4+1+16+64 = 89 characters, then come 4 length bytes, then the
	 * address bytes.
	 */
	public static byte[] buildModifyCustomerInfo(String phone,String username,String userAddress,String userId,String siteId) throws Exception{
		//构造公共消息头
		//消息类型
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));
		//协议标识
		sb.append(DataConverter.addSpaceRight("GJSN", 4));
		//协议版本号.
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		// Each later field's offset depends on the widths before it, so reordering or resizing one
		// field shifts every field that follows.
		sb.append(DataConverter.addSpaceRight(phone, 16));
		sb.append(DataConverter.addSpaceRight(username, 64));
		
		// The header is encoded on its own so its byte count is known before the combined array is
		// sized.
		byte[] tmp = sb.toString().getBytes("UTF-8");
				
		// The address is given a width equal to its own character length, so it is carried whole
		// rather than cut to a fixed width; the 4-byte prefix announces its size instead.
		StringBuffer sbBody = new StringBuffer();
		//用户地址
		sbBody.append(DataConverter.addSpaceRight(userAddress, userAddress.length()));
		
		// The length prefix uses this encoded byte count, not the character count: a
		// three-character Chinese address becomes 9 UTF-8 bytes, so the prefix says 9.
		byte[] sbBodyInByte = sbBody.toString().getBytes("UTF-8");

		// Layout is header bytes, then 4 length bytes at offset tmp.length, then the body at
		// tmp.length + 4. For example, an 89-byte header and a 9-byte body give a 102-byte array.
		byte[] response = new byte[tmp.length + 4 + sbBodyInByte.length];
		// The header goes first, at offset 0.
		System.arraycopy(tmp, 0, response, 0, tmp.length);
		// DataTrans.numberToByte(n, 4) supplies the 4 bytes copied here, and the copy length is
		// fixed at 4 to match the slot left in the array.
		System.arraycopy(DataTrans.numberToByte(sbBodyInByte.length, 4), 0, response, tmp.length , 4);
		// The body fills the tail, starting right after the 4 length bytes.
		System.arraycopy(sbBodyInByte, 0, response, tmp.length + 4, sbBodyInByte.length);
		
		// organizeCommonMsg runs on the fully assembled payload, body included, and its result
		// (named dataWithCRC) is then handed to wzCreateMsg, the same two-stage order every
		// builder here uses.
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(response);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * GJ52 update check: after the header come a fixed "01" in a width-2 field, the app name
	 * "GJApp" in width 64 and the caller's version in width 16, giving 4+4+1+2+64+16 = 91
	 * characters. No length prefix is used because every field is fixed-width.
	 */
	public static byte[] buildDetectUpdatePackage(String version) throws Exception{
		
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));
		// GJ52 is the message code; it takes the same width 4 as every other code in this class.
		sb.append(DataConverter.addSpaceRight("GJ52", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight("01", 2));
		sb.append(DataConverter.addSpaceRight("GJApp", 64));
		sb.append(DataConverter.addSpaceRight(version, 16));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	//CUP2 银联支付请求
	public static byte[] buildUnionPaySendPackage(final String userId,final String userName,final String type,final String money) throws Exception{
		// CUP2 payload: userId (64), userName (64) and money (10) follow the 9-character header,
		// 147 characters in all.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUP2",4));		
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(userName, 64));
		// The money string is written as given, without the trim or zero padding that
		// buildUnionpayPackage applies.
		sb.append(DataConverter.addSpaceRight(money, 10));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		// Uses the same two-stage framing as every other builder in this class.
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * AP26 status report. Unlike every other builder in this class, no client-type character
	 * follows the message code, so userId starts at character 8 rather than 9; the total is
	 * 4+4+64+30+1 = 103 characters.
	 */
	public static byte[] buildUnionPayStatusSendPackage(final String userId,final String orderCode,final String status) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("AP26",4));	
		
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(orderCode, 30));
		// status is a single-character field.
		sb.append(DataConverter.addSpaceRight(status, 1));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	/**
	 * CUO3 info query: the 9-character header plus infoType in a width-2 field, 11 characters
	 * before framing.
	 */
	public static byte[] buildGetInfoPackage(String infoType) throws Exception {
		// 构造公共消息头

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO3",4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		
		sb.append(DataConverter.addSpaceRight(infoType, 2));
		

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * GJ14 withdrawal: after the header come userid and the bank id (64 each), the card number
	 * (32) and the amount (16). The amount is sent as the caller's string with no formatting.
	 */
	public static byte[] buildBankTiXianInfoPackage(String userid,
			String bankid, String cardno, String money) throws Exception {
		// 构造公共消息头

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJ14",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(userid, 64));// 用户ID
		sb.append(DataConverter.addSpaceRight(bankid, 64));// 银行信息
		sb.append(DataConverter.addSpaceRight(cardno, 32));// 银行卡信息
		sb.append(DataConverter.addSpaceRight(money, 16));// 提现金额

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * GJ06 bank binding carries seven fields after the header. The type takes width 2 and the
	 * check code width 6, for a total of 4+4+1+2+64+64+32+64+16+6 = 257 characters.
	 */
	public static byte[] buildBankBindPackage(String type,
			String userid, String bankid, String cardno,String username,String telephone,String checkCode) throws Exception {
		// 构造公共消息头

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJ06",4));		
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(type, 2));// 类型
		sb.append(DataConverter.addSpaceRight(userid, 64));// 用户ID
		sb.append(DataConverter.addSpaceRight(bankid, 64));// 银行信息
		sb.append(DataConverter.addSpaceRight(cardno, 32));// 银行卡信息
		sb.append(DataConverter.addSpaceRight(username, 64));// 姓名
		sb.append(DataConverter.addSpaceRight(telephone, 16));// 手机
		sb.append(DataConverter.addSpaceRight(checkCode, 6));// 验证码

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * GJSF history query with paging: startIndex and rowNums are decimal strings in width-16
	 * fields, qryType is one character, and userId comes last, 172 characters in all.
	 */
	public static byte[] buildGetHisTaskInfoForManager(String site_id,
			String statusType,String  qryType,String startIndex,String rowNums,String userId)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJSF",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(site_id, 64));
		sb.append(DataConverter.addSpaceRight(statusType, 2));
		sb.append(DataConverter.addSpaceRight(qryType, 1));
		sb.append(DataConverter.addSpaceRight(startIndex, 16));
		sb.append(DataConverter.addSpaceRight(rowNums, 16));
		sb.append(DataConverter.addSpaceRight(userId, 64));


		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	/**
	 * GJ12 balance query keyed only by userId, 73 characters before framing.
	 */
	public static byte[] buildGetYuErPackage(String userId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJ12",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(userId, 64));

		byte[] tmp = sb.toString().getBytes("UTF-8");		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * CUU1 login: phone (16) and password (128), then a 64-wide field written from an empty
	 * string, for 4+4+1+16+128+64 = 217 characters.
	 */
	public static byte[] buildLoginPackage(String phone, String passwd)
			throws Exception {

		// 构造公共消息头

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU1",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(phone, 16));
		sb.append(DataConverter.addSpaceRight(passwd, 128));
		// 该字段留空
		sb.append(DataConverter.addSpaceRight("", 64));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * CUU5 verify-code request with type before phone; GJ07 in buildGetVerifyCodeForPasswdPackage
	 * writes the same two fields in the same order under its own code.
	 */
	public static byte[] buildCheckCodePackage(String phone, String type)
			throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU5",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(type, 2));// 类型
		sb.append(DataConverter.addSpaceRight(phone, 16));// 手机号
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * CUU9 carries personType in its single 64-wide field; CUU8 in buildPersonalDetalInfoPackage
	 * sends the same layout under a different code.
	 */
	public static byte[] buildPersonalInfoPackage(String personType)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU9",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(personType, 64));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * GJ07 has the same type-then-phone layout as CUU5, 27 characters before framing.
	 */
	public static byte[] buildGetVerifyCodeForPasswdPackage(String phone, String type)
			throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJ07",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(type, 2));
		sb.append(DataConverter.addSpaceRight(phone, 16));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * Derives a six-digit code from the clock by turning the millisecond timestamp into its
	 * decimal string and keeping the last six characters, so 1234567890123 gives "890123". Calls
	 * made within the same millisecond return the same code.
	 */
	public static String generateLocalVerifyCode() {
		long t = System.currentTimeMillis();
		String str = new StringBuilder(String.valueOf(t)).toString();
		return str.substring(str.length() - 6, str.length());
	}

	/**
	 * Decodes one response field. MessageUtil.readMsg takes len bytes starting at startOffset, the
	 * bytes are decoded as UTF-8, and the result is logged and stripped of trailing whitespace, so
	 * "abc   " returns "abc".
	 */
	public static String readField(int startOffset, int len, byte[] response) {

		byte[] fieldInByte = MessageUtil.readMsg(startOffset, len, response);
		int i = 0;
		// After this loop i equals fieldInByte.length, so the whole slice is decoded below.
		for (i = 0; i < fieldInByte.length; i++) {
		}
		String field = "";
		// Decoding happens only when that length is at most len; otherwise field stays the empty
		// string.
		if (i <= len) {
			try {
				field = new String(MessageUtil.readMsg(0, i, fieldInByte),
						"UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is reported unsupported, the stack trace is printed and the empty
				// string is returned.
				e.printStackTrace();
			}
		}
		Log.d(TAG, "field:" + field);
		// The pattern \s*$ strips only trailing whitespace and keeps leading spaces, so "  a  "
		// becomes "  a".
		return field.replaceAll("\\s*$", "");
	}

	/**
	 * GJS4 upload: after site_id and sign_id (64 each) and the 4-character type come a 4-byte body
	 * length and the body itself, all assembled in realHead.
	 */
	public static byte[] buildUploadExpressInfoPackage(String site_id,
			String sign_id, String type, String body) throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("GJS4",4));	
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(site_id, 64));
		sb.append(DataConverter.addSpaceRight(sign_id, 64));
		sb.append(DataConverter.addSpaceRight(type, 4));

		// body.getBytes() uses the platform default charset, which is UTF-8 on Android, so this
		// count matches the UTF-8 tail copied below.
		int bodyLength = body.getBytes().length;
		byte[] head = sb.toString().getBytes("UTF-8");

		// realHead is sized for the header, 4 length bytes and the body; with ASCII ids the header
		// is 4+4+1+64+64+4 = 141 bytes, so a 20-byte body gives 165.
		byte[] realHead = new byte[head.length + 4 + bodyLength];
		System.arraycopy(head, 0, realHead, 0, head.length);
		// The 4-byte length goes directly after the header, at offset head.length.
		System.arraycopy(DataTrans.numberToByte(bodyLength, 4), 0, realHead,
				head.length, 4);

		// The body is given its own byte length as the width and then encoded.
		byte[] tail = DataConverter.addSpaceRight(body, body.getBytes().length)
				.getBytes("UTF-8");

		// Exactly bodyLength bytes of tail are copied into the slot after the prefix.
		System.arraycopy(tail, 0, realHead, head.length + 4, bodyLength);

		// The first framing stage runs on the whole packet, including the variable body.
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(realHead);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * Formats an express record as 63 comma-separated values in a fixed column order, with "@"
	 * marking each column that has no value. Column 58 holds the current time from
	 * TimeFormator.getTime rather than a model field.
	 */
	public static String buildPackage(ExpressModel expressModel) {
		// 构造packge body
		String data = "";
		// 当前时间
		String time = TimeFormator.getTime();
		// 给body赋值
		String[] arr = new String[63];
		// Every slot starts as "@,", so columns not set below, such as 6, 7 and 9 to 12, still
		// produce a placeholder.
		for (int i = 0; i < arr.length; i++) {
			// The placeholder carries its own comma, so the join below needs no separator logic.
			arr[i] = "@,";
		}

		// Each value gets its own trailing comma, and the array index fixes its column, so moving
		// an assignment to another index moves the value within the record.
		arr[0] = expressModel.expressId + ",";
		arr[1] = expressModel.internalExpressId + ",";
		arr[2] = expressModel.expressType + ",";
		arr[3] = expressModel.expressCompanyId + ",";
		arr[4] = expressModel.courierId + ",";
		arr[5] = expressModel.batchId + ",";
		arr[8] = expressModel.receiverPhoneNumber + ",";
		arr[13] = expressModel.postage_fee + ",";
		arr[22] = expressModel.total_fee + ",";
		arr[28] = expressModel.stationReceiverId + ",";
		arr[29] = expressModel.stationReceiveTime + ",";
		arr[31] = expressModel.rukuTime + ",";
		arr[32] = expressModel.rukuOperatorId + ",";
		arr[33] = expressModel.chukuTime + ",";
		arr[34] = expressModel.chukuOperatorId + ",";
		arr[46] = expressModel.yongJin + ",";
		arr[51] = expressModel.statusCode + ",";
		arr[56] = expressModel.stationOperatorName + ",";
		// Column 58 gets the build time, not a value from the model.
		arr[58] = time + ",";
		arr[59] = expressModel.siteId + ",";
		arr[60] = expressModel.product_fee + ",";

		// The join walks all 63 slots in index order.
		for (int i = 0; i < arr.length; i++) {
			// A slot of length 1 or less holds only "," from an empty value and is replaced by
			// "@,". A null model field concatenates as "null,", which is kept as the text null.
			if (arr[i].length() > 1) {
				data += arr[i];
			} else {
				data += "@,";
			}
		}
		// Drops the final comma, so 63 values are joined by 62 commas; a record whose id is "E1"
		// starts "E1,".
		return data.substring(0, data.length() - 1);
	}

	/**
	 * 组织充值包
	 * 
	 * @param messageType
	 * @param useID
	 * @param userNmae
	 * @param meney
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildChongZhiPackage(String messageType, 
			String useID, String userNmae, String meney,String appId)
			throws Exception {

		// Top-up packet whose message code comes from messageType. The fixed part is
		// 4+4+1+64+64+10 = 147 characters.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		// Unlike most builders here, this one takes its message code from the caller, so one
		// method can serve more than one code.
		sb.append(DataConverter.addSpaceRight(messageType, 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(useID, 64));
		sb.append(DataConverter.addSpaceRight(userNmae, 64));
		// The amount is trimmed before it goes into its width-10 field; a null amount throws
		// NullPointerException at the toString call.
		sb.append(DataConverter.addSpaceRight(meney.toString().trim(), 10));
		// 有appid时追加
		if(null != appId && !"".equals(appId)){
			// appId is appended in a width-20 field only when it is non-null and non-empty, which
			// grows the payload from 147 to 167 characters.
			sb.append(DataConverter.addSpaceRight(appId, 20));
		}
		// appId, when present, is the last field, so leaving it out only shortens the packet and
		// never shifts earlier fields.
		byte[] tmp = sb.toString().getBytes("UTF-8");
	
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * Union-pay top-up: after the ids come the one-character top-up type, a currency field fixed
	 * to "1" and the amount left-padded with zeros to 10 digits.
	 */
	public static byte[] buildUnionpayPackage(String messageType, 
			String useID, String userNmae, String chongzhiType,String meney)
			throws Exception {

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight(messageType, 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(useID, 64));
		sb.append(DataConverter.addSpaceRight(userNmae, 64));
		sb.append(DataConverter.addSpaceRight(chongzhiType, 1));// 充值类型
		sb.append(DataConverter.addSpaceRight("1", 1));// 币种
		// 金额左补零到10位
		StringBuilder zeros = new StringBuilder("0000000000");
		// The cut keeps 10 minus the trimmed length of zeros, so "1500" keeps 6 zeros. An amount
		// longer than 10 characters gives a negative end index, and substring throws
		// StringIndexOutOfBoundsException.
		StringBuilder paddedMoney = new StringBuilder(zeros.substring(0, zeros.length()-meney.trim().length()));
		// The trimmed amount follows the zeros, right-aligned in ten digits, giving "0000001500".
		paddedMoney.append(meney.trim());
		// The padded value is exactly 10 characters, so it fills its field.
		sb.append(DataConverter.addSpaceRight(paddedMoney.toString().trim(), 10));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUP4 payment completion: userId (64), order number (30) and a one-character pay status, the
	 * same widths as AP26 but with the client-type character present.
	 */
	public static byte[] buildPlayComplete(String useID, String orderNo,String payStatus)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUP4", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(useID, 64));
		sb.append(DataConverter.addSpaceRight(orderNo, 30));
		sb.append(DataConverter.addSpaceRight(payStatus, 1));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUR1 paged query: expressId, then the start and page values as width-16 strings.
	 */
	public static byte[] buildExpressDeliverRecode(String expressId,String startNo,String pageNo)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR1", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(expressId, 64));
		sb.append(DataConverter.addSpaceRight(startNo, 16));
		sb.append(DataConverter.addSpaceRight(pageNo, 16));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUR2 adds a width-3 station type and a 64-wide stationId ahead of the CUR1-style expressId
	 * and paging fields.
	 */
	public static byte[] buildOverTimeExpress(String stationType,
			String stationId,
			String expressId,
			String startNo,
			String pageNo)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(stationType, 3));
		sb.append(DataConverter.addSpaceRight(stationId, 64));
		sb.append(DataConverter.addSpaceRight(expressId, 64));
		sb.append(DataConverter.addSpaceRight(startNo, 16));
		sb.append(DataConverter.addSpaceRight(pageNo, 16));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUR9 uses CUR2's layout with a width-3 type inserted between expressId and the paging
	 * fields.
	 */
	public static byte[] buildExpressList(String stationType,
			String stationId,
			String expressId,
			String type,
			String startNo,
			String pageNo)
			throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR9", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(stationType, 3));
		sb.append(DataConverter.addSpaceRight(stationId, 64));
		sb.append(DataConverter.addSpaceRight(expressId, 64));
		sb.append(DataConverter.addSpaceRight(type, 3));
		sb.append(DataConverter.addSpaceRight(startNo, 16));
		sb.append(DataConverter.addSpaceRight(pageNo, 16));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	
	/**
	 * CUU8 uses the same one-field layout as CUU9 in buildPersonalInfoPackage.
	 */
	public static byte[] buildPersonalDetalInfoPackage(String personType) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU8", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(personType, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * 查询物流公司的物流批次
	 * 
	 * @param stateType
	 * @param stateID
	 * @param expressId
	 * @param groupId
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildExpressDeliverRecode02(String stateType,
			String stateID, String expressId, String groupId)
			throws Exception {
		// CUR3 batch query: station type (3), station id and express id (64 each), group id (16)
		// and a trailing width-2 flag always written as "00". buildWaitDelivreListInfo sends CUR3
		// with that last field taken from its caller instead.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(stateType, 3));
		sb.append(DataConverter.addSpaceRight(stateID, 64));
		sb.append(DataConverter.addSpaceRight(expressId, 64));
		sb.append(DataConverter.addSpaceRight(groupId, 16));
		sb.append(DataConverter.addSpaceRight("00", 2));//发送上一批次的标志

		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUUC avatar update: userId (64) and the avatar URL (128).
	 */
	public static byte[] builModifyTouXiangUrlPackage(String userId,String touxiangUrl) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUUC", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(touxiangUrl, 128));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	/**
	 * 组包注册
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildRegisterPackage(RegisterData data) throws Exception {
		// CUUB registration writes eleven RegisterData fields in a fixed order, and the four image
		// URLs take 128 each. The whole payload is 4+4+1+16+128+64+1+32+6+128+128+128+128+64 = 832
		// characters.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUUB", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(data.phone, 16));
		sb.append(DataConverter.addSpaceRight(data.passwd, 128));
		sb.append(DataConverter.addSpaceRight(data.name, 64));
		sb.append(DataConverter.addSpaceRight(data.sex, 1));
		sb.append(DataConverter.addSpaceRight(data.china_id, 32));
		sb.append(DataConverter.addSpaceRight(data.verify_code, 6));
		sb.append(DataConverter.addSpaceRight(data.tou_xiang_url, 128));
    	sb.append(DataConverter.addSpaceRight(data.id_card_front_url, 128));
    	sb.append(DataConverter.addSpaceRight(data.id_card_back_url, 128));
    	sb.append(DataConverter.addSpaceRight(data.courier_image_url, 128));
		sb.append(DataConverter.addSpaceRight(data.compary_id, 64));

		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] datas = MessageUtil.wzCreateMsg(dataWithCRC);
		return datas;
	}
	
	/**
	 * CUU3 password change: userId (64), then the old and new passwords in 128-wide fields, 329
	 * characters.
	 */
	public static byte[] buildModifyPasswdPackage(String userId,String oldPasswd,String newPassword) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(oldPasswd, 128));
		sb.append(DataConverter.addSpaceRight(newPassword, 128));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUO1 feedback uses the length-prefixed layout of buildModifyCustomerInfo: a 73-character
	 * header, 4 length bytes, then the UTF-8 feedback text.
	 */
	public static byte[] buildFeedbackPackage(String userId,String feedback) throws Exception{

		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO1", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
				
		StringBuffer sbBody = new StringBuffer();
		//反馈内容
		sbBody.append(DataConverter.addSpaceRight(feedback, feedback.length()));
		
		// The prefix counts these encoded bytes, so each multi-byte character counts 2 to 4.
		byte[] sbBodyInByte = sbBody.toString().getBytes("UTF-8");

		// With a 73-byte header and a 12-byte body the array is 73+4+12 = 89 bytes.
		byte[] response = new byte[tmp.length + 4 + sbBodyInByte.length];
		System.arraycopy(tmp, 0, response, 0, tmp.length);
		System.arraycopy(DataTrans.numberToByte(sbBodyInByte.length, 4), 0, response, tmp.length , 4);
		System.arraycopy(sbBodyInByte, 0, response, tmp.length + 4, sbBodyInByte.length);
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(response);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * Overload of the update check that uses code CUO2 and puts a width-16 phone number where GJ52
	 * has the fixed "01" field.
	 */
	public static byte[] buildDetectUpdatePackage(String version,String phone)  throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(phone, 16));
		sb.append(DataConverter.addSpaceRight("GJApp", 64));
		sb.append(DataConverter.addSpaceRight(version, 16));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUU2 password reset: phone (16), verification code (6) and new password (128).
	 */
	public static byte[] buildResertPwdPackage(String phone,String veriCode,String pwd) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUU2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(phone, 16));
		sb.append(DataConverter.addSpaceRight(veriCode, 6));
		sb.append(DataConverter.addSpaceRight(pwd, 128));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * 查找物流公司
	 * @param select
	 * @param userid
	 * @param start
	 * @param page
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildSearchExpressPackage(String select,String userid,String start,String page) throws Exception {
		// CUR5 search: the select text and userid in 64-wide fields, then start and page in width
		// 16.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR5", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(select, 64));
		sb.append(DataConverter.addSpaceRight(userid, 64));
		sb.append(DataConverter.addSpaceRight(start, 16));
		sb.append(DataConverter.addSpaceRight(page, 16));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUM1 takes only userId; CUM2 below extends it with a type and paging fields.
	 */
	public static byte[] buildGetMsgMain(String userId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUM1", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * rownums is an int turned into decimal text with +"", so 20 becomes "20" before it goes into
	 * its width-16 field.
	 */
	public static byte[] buildGetPersonDetailPackage(String userId,String type,String index,int rownums) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUM2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(type, 2));
		sb.append(DataConverter.addSpaceRight(index, 16));
		sb.append(DataConverter.addSpaceRight(rownums+"", 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * 获取收支和消费、提现信息
	 * @param userId
	 * @param type
	 * @param index
	 * @param rownums
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildGetInandComeInfo(String userId,String type,String index,int rownums) throws Exception {
		// CUUE puts its one-character type before userId, the reverse of CUM2's order, and its
		// type is width 1 rather than 2.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUUE", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(type, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(index, 16));
		sb.append(DataConverter.addSpaceRight(rownums + "", 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUO4 home advert query with only a width-2 type id.
	 */
	public static byte[] buildGetHomeAdInfo(String typeId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO4", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(typeId, 2));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUR8 takes only the site id.
	 */
	public static byte[] buildGetHomeExpressInfo(String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR8", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	/**
	 * 重发取件码
	 * @param siteType
	 * @param expressInnerId
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildResendCode(String siteType,String expressInnerId) throws Exception {
		// CUS5 resend: a width-3 site type and the 64-wide internal express id.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS5", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteType, 3));
		sb.append(DataConverter.addSpaceRight(expressInnerId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * 查看快递详情
	 * @param type
	 * @param expressId
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildGetExpressDetailInfo(String type,String expressId) throws Exception {
		// CUR4 detail: a width-3 type and a 64-wide express id, the same layout as CUS5.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR4", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(type, 3));
		sb.append(DataConverter.addSpaceRight(expressId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUS4 edit: siteId goes in a width-3 field here, followed by the internal express id, the
	 * phone and a combined location string.
	 */
	public static byte[] buildModifyExpress(String siteId,String expressInnerId,String phone,String buildNum,String roomNunm) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS4", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 3));
		sb.append(DataConverter.addSpaceRight(expressInnerId, 64));
		sb.append(DataConverter.addSpaceRight(phone, 16));
		// Building and room combine as follows: "3" and "502" give "3#502", a building alone gives
		// "3#", a room alone gives "502", and both empty leave it empty. "".equals(null) is false,
		// so a null part counts as non-empty and is written as the text null.
		String location = "";
		if(!"".equals(buildNum) && !"".equals(roomNunm)){
			location = buildNum+"#"+roomNunm;
		}
		if(!"".equals(buildNum) && "".equals(roomNunm)){
			location = buildNum+"#"+roomNunm;
		}
		if("".equals(buildNum) && !"".equals(roomNunm)){
			location = roomNunm;
		}
		// The combined location goes into a 64-wide field.
		sb.append(DataConverter.addSpaceRight(location, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
		
	/**
	 * CUR7 takes only userId.
	 */
	public static byte[] buildAllDot(String userId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR7", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUW1 here carries only userId; buildReSendExpress sends the same code with a 64-wide batch
	 * id added.
	 */
	public static byte[] buildOftenStation(String userId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW1", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUR6 paging request; rownums arrives as a string here, unlike the int parameters of CUM2 and
	 * CUUE.
	 */
	public static byte[] buildStationRefuse(String userId,String type,String startNo,String rownums) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR6", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(type, 2));
		sb.append(DataConverter.addSpaceRight(startNo, 16));
		sb.append(DataConverter.addSpaceRight(rownums, 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/***
	 * 获取物流信息
	 * 
	 * @param userId
	 * @return
	 * @throws Exception
	 */
	public static byte[] buildWaitDelivreListInfo(String userId, String batchId, String siteId, String type) throws Exception {
		// CUR3 with the station type fixed to "001". Then come siteId, userId where
		// buildExpressDeliverRecode02 has expressId, and batchId (16). The caller's width-2 type
		// takes the place of the fixed "00".
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUR3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight("001", 3));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(batchId, 16));
		sb.append(DataConverter.addSpaceRight(type, 2));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}

	/**
	 * Same CUW1 code as buildOftenStation, followed by userId and a 64-wide batchId.
	 */
	public static byte[] buildReSendExpress(String userId,String batchId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW1", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(batchId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUUA phone check with a single width-16 phone field.
	 */
	public static byte[] buildGetUserCheckPhone(String phone) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUUA", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(phone, 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUS2 batch-id request keyed by siteId.
	 */
	public static byte[] buildGetBatchId(String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUW3 with its one-character type fixed to "2"; buildNearUsedStationForExpress lets the
	 * caller choose that character.
	 */
	public static byte[] buildNearUsedStation(String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight("2",1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * The caller supplies the one-character type; otherwise the layout matches
	 * buildNearUsedStation.
	 */
	public static byte[] buildNearUsedStationForExpress(String type,String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(type,1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	
	/**
	 * Writes the same CUW3 layout as buildNearUsedStation: type "2" followed by siteId in width
	 * 64.
	 */
	public static byte[] buildModifyExpressStation(String siteId,String siteName,String batchId,String userId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight("2",1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUW2 with a single width-16 time string.
	 */
	public static byte[] buildNewStation(String time) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW2", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(time,16));
		
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUUD: a one-character type and userId in the header, then the 4-byte length and the body
	 * text, as in buildFeedbackPackage.
	 */
	public static byte[] buildAccreditOrUnAccredit(String userId,String body,String type) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUUD",4));		
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(type, 1));// 类型
		sb.append(DataConverter.addSpaceRight(userId, 64));
						
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		StringBuffer sbBody = new StringBuffer();
		//消息体
		sbBody.append(DataConverter.addSpaceRight(body, body.length()));
		
		// The prefix carries the encoded byte count of the body.
		byte[] sbBodyInByte = sbBody.toString().getBytes("UTF-8");

		byte[] response = new byte[tmp.length + 4 + sbBodyInByte.length];
		System.arraycopy(tmp, 0, response, 0, tmp.length);
		System.arraycopy(DataTrans.numberToByte(sbBodyInByte.length, 4), 0, response, tmp.length , 4);
		System.arraycopy(sbBodyInByte, 0, response, tmp.length + 4, sbBodyInByte.length);

		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(response);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUS3 express submission: siteId and userId in the header, then the length-prefixed
	 * expressInfo. With ASCII ids the header is 137 bytes, so the length bytes start at offset
	 * 137.
	 */
	public static byte[] buildSubmitExpress(String siteId,String userId,String expressInfo) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS3", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));// 协议版本号.
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(userId, 64));
						
		byte[] tmp = sb.toString().getBytes("UTF-8");
		
		StringBuffer sbBody = new StringBuffer();
		//快递信息
		sbBody.append(DataConverter.addSpaceRight(expressInfo, expressInfo.length()));
		
		byte[] sbBodyInByte = sbBody.toString().getBytes("UTF-8");

		// The length goes at offset tmp.length and the body at tmp.length + 4.
		byte[] response = new byte[tmp.length + 4 + sbBodyInByte.length];
		System.arraycopy(tmp, 0, response, 0, tmp.length);
		System.arraycopy(DataTrans.numberToByte(sbBodyInByte.length, 4), 0, response, tmp.length , 4);
		System.arraycopy(sbBodyInByte, 0, response, tmp.length + 4, sbBodyInByte.length);

		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(response);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUW5 history page: siteId, then the start and page numbers in width 16.
	 */
	public static byte[] buildAccrditHisList(String siteId,String startNo,String pageNum) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW5", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(startNo, 16));
		sb.append(DataConverter.addSpaceRight(pageNum, 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUW4 list keyed only by siteId.
	 */
	public static byte[] buildAccrditList(String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUW4", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	/**
	 * CUS7 writes siteId before batchId, although the parameters are declared with batchId first.
	 */
	public static byte[] buildDelRefuseExpress(String batchId,String siteId) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS7", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(batchId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	/**
	 *已拒收点重新派送
	 */
	public static byte[] buildReSendExpressInfo(String batchId,String siteId) throws Exception {
		// Produces the same CUS7 packet as buildDelRefuseExpress for the same arguments.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS7", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(batchId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	public static byte[] buildExpressComplateNotice(String siteId,String batchId,String courierId) throws Exception {
		// CUS8 completion notice: site, batch and courier ids at 64 each, 201 characters.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS8", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(batchId, 64));
		sb.append(DataConverter.addSpaceRight(courierId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	public static byte[] buildGetCustomerInfo(String userId,String updateTime) throws Exception {
		// CUO5: userId and a 32-wide update-time string.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO5", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(updateTime, 32));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	public static byte[] buildGetExpressMoneyInfo(String siteId,String useId) throws Exception {
		// CUS9: siteId, then the user id, 64 each.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUS9", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(useId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	public static byte[] buildIfCanDelivedifoPackage(String siteId,String userId,String expressNum)throws Exception{
		// CUSA: site and user ids, then expressNum in width 16.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUSA", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(expressNum, 16));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
	public static byte[] buildGetUserBlackListInfo(String type,String userId,String time,String siteId) throws Exception {
		// CUO6 query: a one-character type, userId, a 32-wide time and siteId last, 170
		// characters.
		StringBuffer sb = new StringBuffer();
		sb.append(DataConverter.addSpaceRight("DSMS", 4));// c->s
		sb.append(DataConverter.addSpaceRight("CUO6", 4));
		sb.append(DataConverter.addSpaceRight(MOBILE_PHONE_TYPE_ANDROID, 1));
		sb.append(DataConverter.addSpaceRight(type, 1));
		sb.append(DataConverter.addSpaceRight(userId, 64));
		sb.append(DataConverter.addSpaceRight(time, 32));
		sb.append(DataConverter.addSpaceRight(siteId, 64));
		byte[] tmp = sb.toString().getBytes("UTF-8");
		byte[] dataWithCRC = MessageUtil.organizeCommonMsg(tmp);
		byte[] data = MessageUtil.wzCreateMsg(dataWithCRC);
		return data;
	}
	
}

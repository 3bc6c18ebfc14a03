/*
 * Holds shared constants and mutable static state for the app: broadcast action strings, numeric
 * request and result codes, on-device storage paths, and lookup maps that turn short status,
 * response, resource and handler codes into labels, directories or class-name strings. Everything
 * is static, so values are read directly as Contains.X with no instance. The path constants are
 * built once at class initialization from the external storage directory, and later maps reuse
 * them, so textual declaration order matters. The maps and lists use double-brace initialization;
 * their references are final, but their contents and the non-final fields can still be changed at
 * runtime.
 */
package com.dralero.ctsm.contanst;

import android.os.Environment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contains {

	/**
	 * Session state that is not final and can be overwritten at runtime. It starts logged out with
	 * empty strings rather than null, so equals and concatenation on these fields cannot throw
	 * before a value is set.
	 */
	public static boolean hasLogin = false;
	public static String senderPhone = "";
	public static String senderName = "";
	public static String senderNameChinese = "";

	/**
	 * Neither the field nor the array is final, so either the reference or its single "A" entry
	 * can be replaced at runtime.
	 */
	public static String[] chests = { "A" };

	// 业务请求类型代码，网络交互类型
	public final static String TYPE_MOBILE = "MOBILE";
	public final static String TYPE_BILNO = "BILNO";
	public final static String TYPE_QJTYPE = "QJTYPE";

	public final static String BROCAST_INTENT = "com.dralero.shipmentbox.daemon.UpgradeReceiver";
	public final static String BROCAST_PAUSE_UPGRADE_SERVICE = "com.dralero.shipmentbox.daemon.PauseUpgradeService";
	public final static String BROCAST_PAUSE_AD = "com.dralero.ctbox_c960e.PAUSE_AD";
	public final static String BROCAST_FINISH_AVTIVITY = "com.dralero.ctbox_c960e.FINISH_ACTIVITY";
	public final static String BROCAST_INSTALL_APP = "com.dralero.ctbox_c960e.INSTALL_APP";
	public final static String BROCAST_PLAY_AD = "com.dralero.ctbox_c960e.PLAY_AD";
	public final static String BROCAST_UPDATE_APP = "com.dralero.ctbox_c960e.UPDATE_APP";
	public final static String BROCAST_UPDATE_VIEW = "com.dralero.ctbox_c960e.UPDATE_VIEW";
	public final static String BROCAST_SCREEN_TOUCH = "com.dralero.ctbox_c960e.SCREEN_TOUCH";
	public final static String BROCAST_DELETE_AD = "com.dralero.ctbox_c960e.DELETE_AD";
	public final static String BROCAST_INIT_FAILT = "com.dralero.ctbox_c960e.INIT_FAILT";
	public final static String BROCAST_INIT_SUCCESS = "com.dralero.ctbox_c960e.INIT_SUCCESS";
	/**
	 * Unlike the neighbouring actions, this value is only the dotted prefix with no trailing
	 * action segment. Intent action matching is exact string equality, so it does not match the
	 * longer actions that start with it.
	 */
	public final static String BROCAST_HEARTBEAT = "com.dralero.ctbox_c960e";
	/**
	 * Holds the same string as TIMER_SERVICE, so the two names are interchangeable wherever the
	 * value is compared.
	 */
	public final static String BROCAST_TIMER_SERVICE = "com.dralero.ctbox.timeserver.TimerService";
	public final static String BROCAST_INPUT_SUBMIT = "com.exploresoftware.softkeyboard.-3";

	public final static String TIMER_SERVICE = "com.dralero.ctbox.timeserver.TimerService";

	public final static String[] DE_CHAR_SET = { "HEX", "CHAR" };
	public final static String CHAR_SET = "UTF-8";
	public final static String PARITY_CODE = "DSMS";
	public final static String AUTHEN_CODE = "X01_DRALERO";

	/**
	 * Two-character codes "00" to "06". Each one is also a key in RESOURSE_PATH, for example "03"
	 * selects APP_PATH.
	 */
	public final static String[] RESOURSE_REQUEST = { "00", "01", "02", "03",
			"04", "05", "06" };
	public final static String[] STATUS_TYPE = { "00", "01", "02", "03", "04",
			"05" };
	/**
	 * Only the first entry has two characters and the rest are single digits. As strings, "1" and
	 * "01" are different values, so a code padded to two digits will not match.
	 */
	public final static String[] WORMING_LEVEL = { "00", "1", "2", "3" };
	/**
	 * Double-brace initialization creates an anonymous ArrayList subclass filled in its instance
	 * initializer. The order of the add calls fixes each scanner name's index, from 0 to 2.
	 */
	public static final List<String> SCAN_TYPE = new ArrayList<String>() {
		{
			add("HoneyWell");
			add("Motorola");
			add("I期红外扫码器");
		}
	};

	/**
	 * Shares the value 2 with INTENT_RESOPNE_COED, and REQUEST_CODE shares 1 with
	 * INTENT_REQUEST_COED, so these pairs cannot be told apart by value.
	 */
	public final static int RESPONE_CODE = 2;
	public final static int REQUEST_ERROR_CODE = 3;
	public final static String SUCCESS = "成功";
	/**
	 * Five-character success code. It is also the first key put into RESOPNE_CODE, where it maps
	 * to SUCCESS.
	 */
	public final static String successCode = "00000";

	/**
	 * Relative paths with no leading slash. Unlike the storage paths below, they are not joined to
	 * ROOT_PATH here.
	 */
	public final static String PRIVATE_KEY = "cer/privatekey.p12";
	public final static String PUBLIC_KEY = "cer/pubkey.cer";
	public static final String key = "58303143454E5445524D4352434B4559";

	/**
	 * Mutable ints defaulting to 3 and 0; nothing in this class changes them.
	 */
	public static int overDay = 3;
	public static int overDaying = 0;
	public static String chongzhiOrder = "";
	public static boolean isInit = false;
	public static boolean searching = false;

	/**
	 * Defaults to true, while the receiver fields below start as empty strings.
	 */
	public static boolean saveSendInfo = true;
	// 保存收件人信息
	public static String receiverName = "";
	public static String receiverPhone = "";

	// 联网错误提示
	public final static String ERROR_OTHER_INFO = "未知错误！";
	public final static String ERROR_NO_NETWORK = "网络请求失败，请检查您的网络！";
	/**
	 * Same text as ERROR_NETWORK_CONNECT_ERROR, so a timeout and a connect failure show the user
	 * identical messages.
	 */
	public final static String ERROR_NETWORK_TIMEOUT = "网络连接异常，请检查您的网络！";
	public final static String ERROR_NETWORK_CONNECT_ERROR = "网络连接异常，请检查您的网络！";
	public static final String TYPE_YQQJ = "getOverdue";
	public static final String TYPE_QXCJ = "cancelSave";
	/**
	 * Keys "01" to "08" map to business-type labels. HashMap iteration does not follow insertion
	 * order, so any display order has to come from looking up keys, not from iterating the map.
	 */
	public final static Map<String, String> INCODE_CODE = new HashMap<String, String>() {
		{
			put("01", "面单录入");
			put("02", "客户取件");
			put("03", "提现");
			put("04", "消费");
			put("05", "新用户注册");
			put("06", "推荐用户注册");
			put("07", "存件消费");
			put("08", "充值");
		}
	};

	public final static String TENGYUNSHEQU_ERWEICODE = "http://weixin.qq.com/r/WkPWzp3EoMDfrdmt9xZI";

	public final static String Dralero = "00000008";

	/**
	 * Computed once, when the class is first initialized. getExternalStorageDirectory returns a
	 * File, and string concatenation uses its path, so a storage root of /sdcard gives
	 * /sdcard/ctbox.
	 */
	public final static String ROOT_PATH = Environment
			.getExternalStorageDirectory() + "/ctbox";
	/**
	 * Directory constants end with "/", so a file name can be appended directly, for example
	 * LOG_PATH + "a.txt".
	 */
	public final static String LOG_PATH = ROOT_PATH + "/log/";
	public final static String CONFIG_PATH = ROOT_PATH + "/config/";
	public final static String DATA_EXPRESS_PATH = ROOT_PATH
			+ "/data_express/";
	public final static String DATA_CARD_PATH = ROOT_PATH + "/data_card/";
	public final static String DATA_PQC_PATH = ROOT_PATH + "/data_pqc/";
	public final static String AD_PATH = ROOT_PATH + "/ad/";
	public final static String DOWNLOAD_ZIP = ROOT_PATH + "/zip/";
	public final static String APP_PATH = ROOT_PATH + "/app/";
	public final static String BAD_PHOTO_PATH = ROOT_PATH + "/bad_Photo/";
	/**
	 * Nested inside BAD_PHOTO_PATH, so it lives under that directory.
	 */
	public final static String BAD_PHOTO_ZIP_PATH = ROOT_PATH
			+ "/bad_Photo/zip/";
	public final static String DATABASE_ZIP_PATH = ROOT_PATH + "/dabatase/zip/";
	/**
	 * Points at the database file itself, not a directory. DB_BACKUP has no trailing slash either,
	 * so anything appended to these two needs its own separator.
	 */
	public final static String DATABASE_SD_PAth = ROOT_PATH + "/DB/ctbox.db";
	public final static String DB_BACKUP = ROOT_PATH + "/DB_BACKUP";

	// 快件状态代码
	public final static Map<String, String> EXPRESS_CODE_NEW = new HashMap<String, String>() {
		{
			put("0001", "已接收");
			put("0002", "已入库");
			put("0005", "已配送");
			put("0006", "待自提");
			put("0007", "已自提");
			put("0008", "已入柜");
			put("0009", "即将逾期");
			put("0010", "已逾期");
			put("0011", "快递柜已取件");
			put("0012", "回仓");
			put("0023", "异常件");
			put("0029", "已退件");
			put("0031", "待配送");
			put("0032", "待入柜");
			put("0033", "已妥投");
			put("0041", "存件");
			put("0042", "普通取件");
			put("0043", "微信取件");
			put("0044", "取消存件");
			put("0045", "取逾期件");
		}
	};

	// 快件状态代码
	public final static Map<String, String> EXPRESS_CODE = new HashMap<String, String>() {
		{
			put("0001", "已接收");
			put("0002", "已入库");
			put("0005", "已出仓");
			put("0006", "待自提");
			put("0007", "已自提");
			put("0008", "已入柜");
			put("0009", "即将逾期");
			put("0010", "已逾期");
			put("0011", "快递柜已取件");
			put("0012", "回仓");
			put("0023", "异常件");
			put("0029", "已退件");
			put("0031", "待出仓");
			put("0032", "待入柜");
			put("0033", "已配送");
			put("0041", "存件");
			put("0042", "普通取件");
			put("0043", "微信取件");
			put("0044", "取消存件");
			put("0045", "取逾期件");
		}
	};

	// 响应码提示信息
	public static final Map<String, String> RESOPNE_CODE = new HashMap<String, String>() {
		{
			// Uses the constants rather than literals, so this entry stays in step with
			// successCode and SUCCESS.
			put(successCode, SUCCESS);
			put("TA001", "未识别的操作屏ID");
			put("TA002", "未识别的业务类型");
			put("TA003", "未识别的快递员");
			put("TA004", "未识别的柜子单元编号");
			put("TA005", "未识别的柜子编号");
			put("TA006", "与串口通信失败");
			put("TA007", "未识别的柜子操作类型");
			put("TA008", "密码校验失败");
			put("TA009", "快件信息不存在");
			put("TA010", "与后台交互失败");
			put("TA011", "业务流程错误");
			put("TA012", "取件码验证失败");
			put("TA013", "该卡已绑定");
			put("TA014", "箱子已被占用");
			put("TA015", "未检测到货物");
			put("TA016", "关闭柜子超时");
			put("TA017", "柜子锁定失败");
			put("TA100", "不需要更新");
			put("TA101", "没有可下载内容");
			put("TA102", "文件打开失败");
			put("TA103", "数据库打开失败");
			put("TA104", "数据库操作错误");
			put("TA105", "订单号过期或无效");
			put("TA106", "报文内容错误");
			put("TA107", "未识别的用户信息");
			put("TA108", "柜子打开失败");
			put("TA109", "发送取件码过于频繁");
			put("TA110", "运单号已存在");
			put("TA111", "快件已取走");
			put("TA112", "重获取件码超过三次");
			put("TA999", "系统繁忙，请稍后再试！");
			put("TA113", "串口报文格式返回错误");
			put("F0001", "系统内部错误");
			put("F0002", "报文格式错误");
			put("F0003", "报文内容错误");
			put("E0001", "未识别的操作员");
			put("E0002", "密码验证失败");
			put("E0003", "该用户不存在");
			put("E0004", "快件编号无效");
			put("E0005", "请求处理超时");
			put("E0006", "没有可用的箱子");
			put("E0007", "没有可用的快件箱");
			put("E0008", "快件箱暂停服务");
			put("E0009", "未识别的快件箱代码");
			put("E0010", "认证码错误");
			put("E0011", "未往该手机号发送校验码");
			put("E0012", "短信校验码错误");
			put("E0013", "短信校验码过时");
			put("E0014", "用户名已被注册");
			put("E0015", "手机号码已经被注册");
			put("E0016", "邮箱已经被注册");
			put("E0017", "该手机账号不存在");
			put("E0018", "该邮箱账号不存在");
			put("E0019", "卡未绑定");
			put("E0020", "解绑失败");
			put("E0021", "二维码错误");
			put("E0022", "用户名错误");
			put("E0023", "密码错误");
			put("E0024", "数据库操作失败");
			put("E0025", "发送邮件失败");
			put("E0026", "链接签名错误");
			put("E0027", "修改密码链接失效");
			put("E0028", "快件箱无响应");
			put("E0029", "卡已经绑定");
			put("E0030", "记录已经存在");
			put("E0031", "已经提交过物损取证");
			put("E0032", "运单号不满足物损取证条件");
			put("E0033", "二维码绑定失败");
			put("E0034", "二维码已经绑定");
			put("E0035", "该柜子编号已经被绑定");
			put("E0036", "用户账号冻结");
			put("E0037", "用户账号注销");
			put("E0038", "超过货损取证时间");
			put("E0039", "记录不存在");
			put("E0040", "手机号已绑定");
			put("E0041", "重获取件码超过三次");
			put("E0045","余额不足，请充值");
			put("E0045","余额不足，请充值");
			put("A0001", "文件结束");
			put("A0002", "文件内容错误");
			put("A0003", "文件未找到");
			put("99999", "当前已经是最新版本");
			put("T0001", "快件状态不允许操作");
			put("T0002", "库位信息未找到");
			put("T0003", "客户手机号未上送");
			put("T0004", "用户签到信息未找到");
			put("T0005", "用户未签到");
			put("T0006", "银行信息未找到");
			put("T0007", "积分类型信息未找到");
			put("T0008", "用户银行卡绑定信息未找到");
			put("T0009", "未识别的站点");
			put("T0010", "用户注册待审核，未激活");
			put("T0011", "用户注册审核不通过");
			put("T0012", "用户状态异常");
			put("T0013", "该快件已由其他人完成面单录入，不允许再操作");
			put("T0014", "短信发送失败");
			put("T0015", "用户不为快递员");
			put("T0016", "快递员无投递权限");
			put("T0017", "邀请人不存在");
			put("T0018", "邀请人不具备邀请资格");
			put("T0019", "申请库位号失败");
			put("T0020", "申请取件码失败");
			put("T0021", "用户不具备配送权限");
			put("T0022", "用户状态异常");
			put("T0023", "未找到快递员");
			put("T0025", "任务已被领取");
			put("T0026", "用户无服务站点");
			put("T0027", "任务已被领取");
			put("T0028", "任务已被撤销");
			put("T0029", "用户无快递公司");
			put("13000", "快递员未APP注册");
		}
	};

	/**
	 * File names only, with no directory. CT_X01_LIB and CT_BIN below are separate lists of the
	 * same kind.
	 */
	public final static List<String> CT_LIB = new ArrayList<String>() {
		{
			add("libdm_dev_manager.so");
			add("libdm_financial_app_client.so");
			add("libdm_financial_kernel_client.so");
			add("libdm_ic_card_client.so");
			add("libdm_idcard_client.so");
			add("libdm_import_kernel_request_client.so");
			add("libdm_key_dev_client.so");
			add("libdm_m3_upgrade_client.so");
			add("libdm_mag_card_client.so");
			add("libdm_metal_pinpad_client.so");
			add("libdm_misc_dev_client.so");
			add("libdm_modem_client.so");
			add("libdm_oled_client.so");
			add("libdm_pin_pad_client.so");
			add("libdm_printer_client.so");
			add("libdm_psam1_card_client.so");
			add("libdm_psam2_card_client.so");
			add("libdm_psam3_card_client.so");
			add("libdm_rf_card_client.so");
			add("libdm_serial_port2_client.so");
			add("libdm_serial_port7_client.so");
			add("libdm_su_dev_client.so");
			add("libdm_system_dev_client.so");
			add("libdm_touch_dev_client.so");
			add("libidcaread.so");
			add("libusb.so");
			add("m1card.so");
		}
	};
	public final static List<String> CT_X01_LIB = new ArrayList<String>() {
		{
			add("libImageProc.so");
			add("libScanReaderSerial.so");
			add("libscan_reader.so");
		}
	};
	public final static List<String> CT_BIN = new ArrayList<String>() {
		{
			add("device_manager");
			add("dm_conf.xml");
			add("pl_conf.xml");
			add("proc_launcher");
			add("proc_launcher_client");
		}
	};
	// 资源类型对应的存放路径
	public final static Map<String, String> RESOURSE_PATH = new HashMap<String, String>() {
		{
			put("00", DOWNLOAD_ZIP);
			put("01", DATA_EXPRESS_PATH);
			put("02", DATA_CARD_PATH);
			put("03", APP_PATH);
			put("04", CONFIG_PATH);
			put("05", AD_PATH);
			put("06", DATA_PQC_PATH);
		}
	};

	/**
	 * "99" marks the abnormal state and sits outside the run "00" to "02".
	 */
	public final static Map<String, String> BOX_STATUS = new HashMap<String, String>() {
		{
			put("00", "可用");
			put("01", "已满");
			put("02", "操作中");
			put("99", "异常");
		}
	};

	public final static int OPEN_BOX_NUM = 18;
	public final static int RESPONE_CODE_UPDATE_USER_INFO = 7;
	public final static int REQUEST_CODE_UPDATE_USER_INFO = 6;
	public final static int REQUEST_CODE_CAMERA = 4;
	public final static int REQUEST_CODE_IMAGES = 5;
	public final static int REQUEST_CODE = 1;

	public final static int INTENT_REQUEST_COED = 1;
	public final static int INTENT_RESOPNE_COED = 2;

	/**
	 * These exit codes are negative, which keeps them apart from the positive request and response
	 * codes above.
	 */
	public final static int INTENT_EXITSINGLE_COED = -11;
	public final static int INTENT_EXITMULTI_COED = -12;
	public final static int INTENT_EXIT_COED = -10;

	/**
	 * Values are fully qualified class names stored as plain strings and keyed by "TP" codes.
	 * Nothing here loads those classes, so the compiler does not catch a renamed or moved handler
	 * class.
	 */
	public final static Map<String, String> RESOPNE_HANDLER = new HashMap<String, String>() {
		{
			put("TP02", "com.dralero.ctbox_c960e.handler.OpenBoxHandler");
			put("TP03", "com.dralero.ctbox_c960e.handler.QueryBoxStatusHandler");
			put("TP04", "com.dralero.ctbox_c960e.handler.UnBindCardHandler");
			put("TP05", "com.dralero.ctbox_c960e.handler.TriggerHandler");
			put("TP07", "com.dralero.ctbox_c960e.handler.LockBoxHandler");
			put("TP08", "com.dralero.ctbox_c960e.handler.UnLockBoxHandler");
			put("TP09", "com.dralero.ctbox_c960e.handler.CommonHander");
		}
	};
	// 触发类型对应的处理类
	public final static Map<String, String> TRIGGER_HANDLER = new HashMap<String, String>() {
		{
			put("01", "com.dralero.ctbox_c960e.handler.UploadStatusHandler"); // 状态
																				// 信息
			put("02", "com.dralero.ctbox_c960e.handler.UploadResourseHandler"); // 资源
			put("03", "com.dralero.ctbox_c960e.handler.DownloadResourseHandler"); // 资源
		}
	};

}

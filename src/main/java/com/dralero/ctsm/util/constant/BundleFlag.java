/*
 * String keys used to pass values between screens. Callers refer to the constant name, but the
 * stored text is what must match on both sides. Keys are grouped by feature prefix, and the
 * DIANNEI, COUPON, XINPIN and TEJIA features each use a model, position and status key together.
 * All values shown are distinct, which matters because two keys with the same text would read and
 * overwrite each other's entry.
 */
package com.dralero.ctsm.util.constant;

public class BundleFlag {
    public static final String ORDER_ID = "order_id";
    /**
     * The name mixes cases, but the stored key is order_status, and only that text matters to code
     * reading the entry.
     */
    public static final String ORDER_status = "order_status";
    public static final String EXTRA_IMAGE_LIST = "imagelist";

    /**
     * Route keys come in parallel sets for bus, walk and drive, each with a path, a target name
     * and a result key, so a new travel mode fits the same three-key pattern.
     */
    public static final String BUS_PATH = "bus_path";
    public static final String BUS_TARGET_NAME = "bus_target_name";
    public static final String BUS_RESULT = "bus_result";

    public static final String WALK_PATH = "walk_path";
    public static final String WALK_TARGET_NAME = "walk_target_name";
    public static final String WALK_RESULT = "walk_result";

    public static final String DRIVE_PATH = "drive_path";
    public static final String DRIVE_TARGET_NAME = "drive_target_name";
    public static final String DRIVE_RESULT = "drive_result";

    public static final String CLOUD_ITEM_LIST = "cloud_item_list";
    public static final String CLOUD_ITEM = "cloud_item";
    public static final String POI_ITEM = "poi_item";

    public static final String MAP_LOCATE = "map_locate";

    public final static String CITY_LETTERS = "city_letters";
    public final static String CITY_LIST = "city_list";
    public final static String CITY_MAP = "city_map";

    public static final String SHOP_ID = "shop_id";
    public static final String SHOP_PIC = "shop_pic";

    public static final String CAMERA_SEL = "camera_sel";
    public static final String ALBUM_FROM = "album_from";

    /**
     * The text here is photo_clip, not photo_clip_finish, so code that reads the entry by a
     * literal string must use the shorter form.
     */
    public static final String PHOTO_CLIP_FINISH = "photo_clip";
    public static final String PHOTO_CLIP_SCALE = "photo_clip_scale";
    public static final String PHOTO_PRE_SEL = "photo_pre_sel";
    public static final String PHOTO_PRE_URL = "photo_pre_url";
    public static final String PHOTO_SEL = "photo_sel";
    public static final String PHOTO_CLIP_FILE = "photo_clip_file";

    /**
     * Each model key is paired with a position key and a status key for the same feature, and the
     * three are meant to be changed together when another feature is added.
     */
    public static final String DIANNEI_MODEL = "diannei_model";
    public static final String DIANNEI_MODEL_POSITION = "diannei_model_position";
    public static final String DIANNEI_MODEL_STATUS = "diannei_model_status";

    public static final String COUPON_MODEL = "coupon_model";
    public static final String COUPON_MODEL_STATUS = "coupon_model_status";
    public static final String COUPON_MODEL_POSITION = "coupon_model_position";

    public static final String XINPIN_MODEL = "xinpin_model";
    public static final String XINPIN_MODEL_POSITION = "xinpin_model_position";
    public static final String XINPIN_MODEL_STATUS = "xinpin_model_status";

    public static final String TEJIA_MODEL = "tejia_model";
    public static final String TEJIA_MODEL_STATUS = "tejia_model_status";
    public static final String TEJIA_MODEL_POSITION = "tejia_model_position";

    public static final String COUPON_TITLE = "coupon_title";
    /**
     * MUTI_LIST and MUTI_MAP store their text without an underscore, unlike MUTI_TITLE and
     * MUTI_CHECKED_LIST.
     */
    public static final String MUTI_LIST = "mutilist";
    public static final String MUTI_MAP = "mutimap";
    public static final String MUTI_TITLE = "muti_title";
    public static final String MUTI_CHECKED_LIST = "muti_checked_list";

    public static final String SHOP_MODEL = "shop_model";//数据返回来的shop对象

    public static final String TAGMODE = "tagmode";
    public static final String TAGSTARTMODE = "tagstartmode";

    //修改商铺编辑状态的图片
    public static final String SHOP_EDIT_PICS = "shop_edit_pics";

    public static final String CITY_MODEL = "city_model";//市级对象

    public static final String DIANNEI_TYPE = "diannei_type";

    /**
     * 今日特价的标识
     */
    public static final String TEJIA_TODAY_MODEL = "tejia_today_model";
    /**
     * 今日特价position条目的集合
     */
    public static final String TEJIA_TODAY_POSITION = "tejia_today_position";

    /**
     * 今日特价列表选择
     */
    public static final String TEJIA_TODAY_LIST_SELECT = "tejia_today_list_select";


    public static final String COUPON_TEMPLATE = "coupon_template";

    public static final String WEB_TITLE = "web_title";
    public static final String WEB_URL = "web_url";

    public static final String CLAIM_PARAM = "claim_param";//认领接口需要的参数

    public static final String TIME_START = "time_start";//开始时间
    public static final String TIME_END = "time_end";//结束时间
}

/*
 * Names the stored preference file and the keys saved inside it. The ambient, category, country,
 * special and city data each have a version key stored alongside the list.
 */
package com.dralero.ctsm.util.constant;

public class PreferenceFlag {

    public static final String AMBIENT_LIST_VERSION = "ambient_version";
    public static final String AMBIENT_LIST = "ambient_list";
    /**
     * BRAND_LIST has no matching version key, unlike the lists around it.
     */
    public static final String BRAND_LIST = "brand_list";
    public static final String CATEGORY_LIST = "category_list";
    public static final String CATEGORY_VERSION = "category_version";

    public static final String COUNTRY_LIST = "country_list";

    public static final String COUNTRY_LIST_VERSION = "country_version";

    public static final String SPECIAL_LIST = "special_list";
    public static final String SPECIAL_LIST_VERSION = "special_version";

    public final static String CITYVERSION = "city_version";
    public final static String CITYLETTER = "cityletter";
    public final static String CITYMAP = "citymap";
    public final static String CITIES = "cities";
    public final static String CITY_USED = "city_used";

    /**
     * Per its comment, this names the preference file itself rather than a key inside it.
     */
    public static final String FILE_NAME = "merchant";//SharedPreference文件
    public static final String LOGIN_NAME = "login_name";
    public static final String SESSION = "session";

    public static final String isFirstLaunch = "launch_first";

}

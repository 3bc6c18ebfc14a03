/*
 * Collects the string identifiers used to tag user interface events, one public static final
 * String per tracked tap or selection. Each value is spelled exactly like its field name. Names
 * follow a screen_widget_action pattern, where the middle part is btn, link or rbl and the Chinese
 * comment names the screen and control. The class has no methods and no state, so callers read the
 * constants directly.
 */
package com.dralero.ctsm.util;

/**
 * Every field is a compile-time String constant, so the compiler copies its value into each class
 * that reads it; after changing a value, recompile those classes or they keep sending the old
 * string. Only the value is passed on, not the field name. Renaming a field therefore leaves the
 * identifier unchanged, while editing a value yields a different identifier from then on. Keep the
 * values distinct, because events from two fields sharing one string could not be told apart.
 */
public class MobclickAgentEventId {
    /**
     * 首页上门检
     */
    public static final String shouye_btn_shangmenjian = "shouye_btn_shangmenjian";
    /**
     * 首页自提件
     */
    public static final String shouye_btn_zitijian = "shouye_btn_zitijian";
    /**
     * 首页头递记录
     */
    public static final String shouye_btn_toudijilu = "shouye_btn_toudijilu";
    /**
     * 首页余期件
     */
    public static final String shouye_btn_yuqijian = "shouye_btn_yuqijian";
    /**
     * 首页网点查询
     */
    public static final String shouye_btn_wangdianchaxun = "shouye_btn_wangdianchaxun";
    /**
     * 首页个人中心
     */
    public static final String shouye_btn_gerenzhongxin = "shouye_btn_gerenzhongxin";
    /**
     * 自提件-手动输入
     */
    public static final String zitijian_btn_shoudongshuru = "zitijian_btn_shoudongshuru";
    /**
     * 自提件-扫描面单
     */
    public static final String zitijian_btn_saomiaomiandan = "zitijian_btn_saomiaomiandan";
    /**
     * 自提件-立即投递
     */
    public static final String zitijian_btn_lijitoudi = "zitijian_btn_lijitoudi";
    /**
     * 自提件-稍后
     */
    public static final String zitijian_btn_shaohou = "zitijian_btn_shaohou";
    /**
     * 待投递-全部删除
     */
    public static final String daitoudi_btn_quanbushanchu = "daitoudi_btn_quanbushanchu";
    /**
     * 待投递-删除
     */
    public static final String daitoudi_btn_shanchu = "daitoudi_btn_shanchu";
    /**
     * 代投递-添加运单
     */
    public static final String daitoudi_link_tianjiayundan = "daitoudi_link_tianjiayundan";
    /**
     * 头递记录-余期件
     */
    public static final String toudijilu_link_yuqijian = "toudijilu_link_yuqijian";
    /**
     * 运单明细-修改运单
     */
    public static final String mingxi_btn_xiugaiyundan = "mingxi_btn_xiugaiyundan";
    /**
     * 运单明细-重发
     */
    public static final String mingxi_btn_chongfa = "mingxi_btn_chongfa";
    /**
     * 端口授权-添加授权
     */
    public static final String shouquan_btn_tianjiashouquan = "shouquan_btn_tianjiashouquan";
    /**
     * 端口授权-授权历史
     */
    public static final String shouquan_link_shouquanlishi = "shouquan_link_shouquanlishi";
    /**
     * 端口授权-修改站点-确认修改
     */
    public static final String xiugaizhandian_btn_querenxiugai = "xiugaizhandian_btn_querenxiugai";
    /**
     * 余额
     */
    public static final String gerenzhongxin_btn_yue = "gerenzhongxin_btn_yue";
    /**
     * 卡券
     */
    public static final String gerenzhongxin_btn_kaquan = "gerenzhongxin_btn_kaquan";
    /**
     * 授权网点
     */
    public static final String gerenzhongxin_btn_shouquanwangdian = "gerenzhongxin_btn_shouquanwangdian";
    /**
     * 消息
     */
    public static final String gerenzhongxin_btn_xiaoxi = "gerenzhongxin_btn_xiaoxi";
    /**
     * 设置-规范守则
     */
    public static final String shezhi_btn_guifanshouze = "shezhi_btn_guifanshouze";
    /**
     * 设置-意见反馈
     */
    public static final String shezhi_btn_yijianfankui = "shezhi_btn_yijianfankui";
    /**
     * 设置-关于我们
     */
    public static final String shezhi_btn_guanyuwomen = "shezhi_btn_guanyuwomen";
    /**
     * 设置-退出登录
     */
    public static final String shezhi_btn_tuichudenglu = "shezhi_btn_tuichudenglu";
    /**
     * 设置-清除缓存
     */
    public static final String shezhi_btn_qingchuhuancun = "shezhi_btn_qingchuhuancun";
    /**
     * 设置-修改密码
     */
    public static final String shezhi_btn_xiugaimima = "shezhi_btn_xiugaimima";
    /**
     * 整户余额-充值
     */
    public static final String zhenghuyue_btn_chongzhi = "zhenghuyue_btn_chongzhi";
    /**
     * 整户余额-账户明细
     */
    public static final String zhenghuyue_btn_zhanghumingxi = "zhenghuyue_btn_zhanghumingxi";
    /**
     * 充值-确认充值
     */
    public static final String chongzhi_btn_quedingchongzhi = "chongzhi_btn_quedingchongzhi";
    /**
     * 充值-选择支付宝
     */
    public static final String chongzhi_rbl_zhifubao = "chongzhi_rbl_zhifubao";
    /**
     * 充值-微信
     */
    public static final String chongzhi_rbl_weixin = "chongzhi_rbl_weixin";
    /**
     * 充值-选择银联
     */
    public static final String chongzhi_rbl_yinlian = "chongzhi_rbl_yinlian";

}

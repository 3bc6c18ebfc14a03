/*
 * Registers or clears this device's JPush alias, using the user's phone number read from shared
 * preferences. Both methods send the same tag set: an environment tag chosen by
 * AppInterfaceConfig.isProduction() plus the phone number itself, so pushes can target either the
 * environment or the user. JPush results are ignored, and any exception is printed and swallowed,
 * so callers get no signal of failure.
 */
package com.dralero.ctsm.util;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.network.AppInterfaceConfig;

import java.util.HashSet;
import java.util.Set;

public class JPushUtil {
    private static final String PUSH_STATUS_PRODUCTION = "production";
    private static final String PUSH_STATUS_TEST = "test";
    /**
     * Returns "production" when AppInterfaceConfig reports production, otherwise "test".
     */
    private static String getStatus() {
        if(AppInterfaceConfig.isProduction()){
            return PUSH_STATUS_PRODUCTION;
        }else{
            return  PUSH_STATUS_TEST;
        }
    }

    public static void setAliasAndTags(Context context) {
        try {
            //标签包含 生产／测试 环境标签 ： production(生产)/test(测试)
            String aliasAndTags = ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE);
            final Set<String> tags = new HashSet<>();
            tags.add(getStatus());
            tags.add(aliasAndTags);
            //调用JPush API设置Alias
            JPushInterface.setAliasAndTags(context, aliasAndTags, tags, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void setAliasAndTagsNull(Context context) {
        try {
            //标签包含 生产／测试 环境标签 ： production(生产)/test(测试)
            String aliasAndTags = ShareManager.getValue(CTSMApplication.getInstance(), Constant.APPTHREE_USER_PHONE);
            final Set<String> tags = new HashSet<>();
            tags.add(getStatus());
            tags.add(aliasAndTags);
            //调用JPush API清空Alias
            JPushInterface.setAliasAndTags(context, "", tags, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}

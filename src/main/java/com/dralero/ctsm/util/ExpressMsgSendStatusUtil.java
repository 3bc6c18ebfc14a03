/*
 * Maps a send status, given as text or as an Integer, to one of three icons, or hides the view.
 */
package com.dralero.ctsm.util;

import android.view.View;
import android.widget.ImageView;

import com.dralero.ctsm.R;

/**
 * 按短信发送状态显示图标：0/1/6发送中，3/9已发送，2/8发送失败，其他隐藏
 */
public class ExpressMsgSendStatusUtil {

    public static void setMsgSendStatus(ImageView imageView, String status) {
        Integer value = null;
        try {
            // Integer.valueOf throws NumberFormatException for null, empty or non-numeric text, so
            // all of these fall through as null and hide the icon.
            value = Integer.valueOf(status);
        } catch (NumberFormatException e) {
            // 空或非数字按无状态处理
        }
        setMsgSendStatus(imageView, value);
    }

    public static void setMsgSendStatus(ImageView imageView, Integer status) {
        int res = 0;
        if (status != null) {
            switch (status) {
                case 0:
                case 1:
                case 6:
                    res = R.drawable.jies_icon_xjfsz;
                    break;
                case 3:
                case 9:
                    res = R.drawable.jies_icon_xjfs;
                    break;
                case 2:
                case 8:
                    res = R.drawable.jies_icon_xjsb;
                    break;
            }
        }
        // 0 marks no match, since resource ids are never 0. E.g. 9 shows the sent icon, while 4 or
        // null hides the view.
        if (res == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(res);
            imageView.setVisibility(View.VISIBLE);
        }
    }
}

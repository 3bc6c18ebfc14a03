/*
 * Checks that opening the business-message list marks those messages read: the message centre
 * first shows an unread count of 1, the list shows the message, and a freshly opened centre hides
 * the count.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.msg.MsgItemActivity;
import com.dralero.ctsm.activity.msg.MsgMainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MessagesTest extends PersonalAreaTest {

    @Test
    public void readingBusinessMessagesClearsTheirUnreadCount() throws Exception {
        MsgMainActivity main = open(MsgMainActivity.class, new Intent());
        Backend.waitFor(() -> "投递提醒".equals(text(main, R.id.tv_biz_title)));
        assertEquals("1", text(main, R.id.tv_biz_count));
        assertEquals("系统升级公告", text(main, R.id.tv_sys_title));

        click(main, R.id.layout_biz);
        MsgItemActivity list = next(main, MsgItemActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.xlistview_msg)).getRefreshableView();
        // The adapter may still be null right after opening, so it is checked before counting;
        // with one message plus two extra rows, the message is at position 1.
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        TextView content = rows.getAdapter().getView(1, null, rows).findViewById(R.id.tv_msg_content);
        assertEquals("您有1件快件即将逾期，请及时处理。", content.getText().toString());

        MsgMainActivity again = open(MsgMainActivity.class, new Intent());
        Backend.waitFor(() -> "投递提醒".equals(text(again, R.id.tv_biz_title)));
        assertEquals("投递提醒", text(again, R.id.tv_biz_title));
        // The centre shows no unread business messages by hiding the count view, not by showing
        // zero.
        assertEquals(android.view.View.GONE, again.findViewById(R.id.tv_biz_count).getVisibility());
    }
}

/*
 * Checks the personal centre for the logged-in courier: header values loaded after the screen
 * opens, the coupon screen it leads to, and the activity entries that lead to a discussion topic,
 * the list of all topics and the reward page.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RatingBar;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.msg.MsgMainActivity;

import org.junit.Test;

public class PersonalCentreTest extends PersonalAreaTest {

    @Test
    public void showsNameRatingBalanceUnreadAndOpensTheCoupons() throws Exception {
        PersonalActivity centre = open(PersonalActivity.class, new Intent());
        // The three texts fill in after the screen opens, so the test waits until each is
        // non-empty before comparing any.
        Backend.waitFor(() -> text(centre, R.id.tv_msg_unread).length() > 0 && text(centre, R.id.tv_my_account).length() > 0
                && text(centre, R.id.tv_card_num).length() > 0);
        assertEquals("张测试  顺丰速运", text(centre, R.id.tv_name));
        assertEquals(5f, ((RatingBar) centre.findViewById(R.id.site_score)).getRating(), 0f);
        assertEquals("¥ 100.00", text(centre, R.id.tv_my_account));
        assertEquals("2条未读消息", text(centre, R.id.tv_msg_unread));
        assertEquals("0张卡券未使用", text(centre, R.id.tv_card_num));

        click(centre, R.id.layout_me_card);
        CouponsActivity coupons = next(centre, CouponsActivity.class);
        ViewPager pages = coupons.findViewById(R.id.vp_show);
        // The coupon pager has two pages; idling the main looper lets the page fragments build
        // their views before the empty-state text is read.
        assertEquals(2, pages.getAdapter().getCount());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("无可用卡券", text(coupons, R.id.tv_no_data_desc));
    }

    @Test
    public void activitiesOpenTheirPages() throws Exception {
        PersonalActivity centre = open(PersonalActivity.class, new Intent());
        // The activity entry becomes visible only once its data arrives, so its visibility is the
        // signal to go on.
        Backend.waitFor(() -> shown(centre.findViewById(R.id.layout_me_fiery_temper)));
        assertEquals("说说你的看法", text(centre, R.id.tv_fiery_temper_info));
        click(centre, R.id.layout_me_fiery_temper);
        FieryTemperActivity topic = next(centre, FieryTemperActivity.class);
        assertEquals("热议：投柜还是送货上门", text(topic, R.id.common_header_title));
        click(topic, R.id.submit);
        AllFieryTemperActivity all = next(topic, AllFieryTemperActivity.class);
        android.widget.ListView rows = all.findViewById(R.id.lv_fiery_temper);
        Backend.waitFor(() -> rows.getCount() == 1);
        // Clicking the only topic in the full list opens the same topic screen again.
        rows.performItemClick(null, 0, 0);
        assertEquals("热议：投柜还是送货上门", text(next(all, FieryTemperActivity.class), R.id.common_header_title));

        click(centre, R.id.layout_me_recommend_awards);
        RecommendRewardActivity reward = next(centre, RecommendRewardActivity.class);
        click(reward, R.id.submit);
        // The reward screen's submit starts a page whose url extra is checked only by its ending
        // path.
        assertTrue(shadowOf(reward).getNextStartedActivity().getStringExtra("url").endsWith("/h5/activities"));
    }
}

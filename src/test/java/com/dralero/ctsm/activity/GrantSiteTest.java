/*
 * Drives the grant-site flow for the courier that PersonalAreaTest logs in: search stations on the
 * add screen, pick one and confirm, then reopen the granted list and cancel that grant. The second
 * half relies on the first, since the list is expected to hold the station only after the confirm
 * succeeded.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GrantSiteTest extends PersonalAreaTest {

    /**
     * The pull-to-refresh wrapper holds the real ListView inside it, and rows and counts are read
     * from that inner view.
     */
    private static ListView rows(android.app.Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void grantAStationOfTheAreaThenCancelIt() throws Exception {
        GrantSiteActivity granted = open(GrantSiteActivity.class, new Intent());
        click(granted, R.id.submit);
        GrantSiteAddActivity add = next(granted, GrantSiteAddActivity.class);
        EditText search = add.findViewById(R.id.et_search);
        search.setText("驿站");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = rows(add, R.id.lv_search_result);
        // More than two rows means at least one result beyond the list's two extra rows; with one
        // station the count is 3, so the station is clicked at position 1.
        Backend.waitFor(() -> found.getCount() > 2);
        assertEquals(3, found.getCount()); // the courier's area holds 望京驿站 only
        found.performItemClick(null, 1, 0);
        click(add, R.id.btn_confirm);
        Backend.waitFor(add::isFinishing);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        GrantSiteActivity list = open(GrantSiteActivity.class, new Intent());
        ListView sites = rows(list, R.id.lv_grant_site);
        Backend.waitFor(() -> sites.getCount() > 2);
        android.view.View row = sites.getAdapter().getView(1, null, sites);
        assertEquals("望京驿站", ((android.widget.TextView) row.findViewById(R.id.tv_site_name)).getText().toString());
        row.findViewById(R.id.btn_cancel).performClick();
        toast("取消成功");
        // Cancelling the only grant takes the count from 3 back to 2, the extra rows alone.
        assertEquals(2, sites.getCount());
        assertTrue(!shown(list.findViewById(R.id.tv_top_tips)));
    }
}

/*
 * Tests the balance screen, the statement list it leads to, the statement's type filter, the
 * service call, and the detail screen of each charge, all against seeded data. Screens are opened
 * and followed with the inherited open, next, click and clickText helpers. The local helpers read
 * statement rows straight from the list adapter and read detail items by binding RecyclerView
 * holders by hand. statement() is the shared route from the balance screen to a loaded statement.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.view.dropdownmenu.DropDownMenu;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The balance, the statement the other jobs charged (seeded lines) and each line's detail. */
public class AccountBalanceTest extends PersonalAreaTest {

    /**
     * The pull-to-refresh wrapper holds the real ListView, so rows and clicks go through
     * getRefreshableView.
     */
    private static ListView lines(AccountDetailActivity statement) {
        return ((PullToRefreshListView) statement.findViewById(R.id.lv_account_detail)).getRefreshableView();
    }

    /** type, amount of each statement row (row 0 of the list view is the pull-to-refresh header) */
    private static List<String> rows(AccountDetailActivity statement) {
        ListView list = lines(statement);
        List<String> out = new ArrayList<>();
        // Positions start at 1 to skip the header, and the bound leaves out header and footer
        // views. For example, a count of 6 with one header and one footer gives i = 1..4.
        for (int i = 1; i <= list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row, so reading does not depend
            // on what the list has laid out.
            View row = list.getAdapter().getView(i, null, list);
            out.add(((TextView) row.findViewById(R.id.tv_type)).getText() + " " + ((TextView) row.findViewById(R.id.tv_money)).getText());
        }
        return out;
    }

    private static AccountDetailActivity statement() throws Exception {
        AccountInfoActivity account = open(AccountInfoActivity.class, new Intent());
        // Waits for the balance reply before pressing submit, which opens the statement screen.
        Backend.waitFor(() -> text(account, R.id.tv_accountMoney).length() > 0);
        click(account, R.id.submit);
        AccountDetailActivity statement = next(account, AccountDetailActivity.class);
        // An empty statement counts as not yet loaded, so this returns only once at least one line
        // is bound.
        Backend.waitFor(() -> rows(statement).size() > 0);
        return statement;
    }

    @Test
    public void balanceAndStatementLines() throws Exception {
        AccountInfoActivity account = open(AccountInfoActivity.class, new Intent());
        // the balance and the recharge activity come with two replies
        Backend.waitFor(() -> text(account, R.id.tv_accountMoney).length() > 0 && text(account, R.id.tv_event_title).length() > 0);
        assertEquals("￥100.00", text(account, R.id.tv_accountMoney));
        assertEquals("￥100.00", text(account, R.id.tv_accountTxMoney));
        assertEquals("充值满100元送10元", text(account, R.id.tv_event_title));

        AccountDetailActivity statement = statement();
        List<String> expected = new ArrayList<>();
        // Order is checked too, since List.equals compares the lists element by element.
        expected.add("短信扣款 - 到站短信13900000001 -0.10");
        expected.add("投件扣款 - 向望京驿站投递2件 -1.00");
        expected.add("投件扣款 - 望京SOHO 1号柜投递 -1.50");
        expected.add("账户充值 - 微信充值 +102.60");
        assertEquals(expected, rows(statement));

        // the status menu's "投件扣款" keeps the two delivery charges
        DropDownMenu menu = statement.findViewById(R.id.drop_down_menu);
        // Opens the second menu title's popup. The option list is then read as the content of the
        // most recent PopupWindow.
        menu.getmTvMenuTitles().get(1).performClick();
        ListView options = (ListView) shadowOf(statement.getApplication()).getLatestPopupWindow().getContentView();
        // Position 2 is the option whose label the title shows afterwards. The filter issues a new
        // request, so the test waits for exactly two rows.
        options.performItemClick(null, 2, 2);
        Backend.waitFor(() -> rows(statement).size() == 2);
        // subList(1, 3) holds the second and third expected lines.
        assertEquals(expected.subList(1, 3), rows(statement));
        assertEquals("投件扣款", menu.getmTvMenuTitles().get(1).getText().toString());

        // the area's service phone, called from the statement
        click(statement, R.id.iv_call_service);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Confirms from the dialog's window. The dial then appears as the next started activity,
        // carrying a tel: URI.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫"));
        assertEquals("tel:01060000010", shadowOf(statement).getNextStartedActivity().getDataString());
    }

    private static AccountDetailInfoActivity detail(AccountDetailActivity statement, int row) throws Exception {
        ListView list = lines(statement);
        // The click position counts the header, so row 1 is the first statement line and row 2 the
        // second.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        AccountDetailInfoActivity detail = next(statement, AccountDetailInfoActivity.class);
        RecyclerView items = detail.findViewById(R.id.rv_items);
        // The detail screen loads its items with a separate reply, so the wait is on the item
        // adapter being non-empty.
        Backend.waitFor(() -> items.getAdapter().getItemCount() > 0);
        return detail;
    }

    private static String item(AccountDetailInfoActivity detail, int i) {
        RecyclerView list = detail.findViewById(R.id.rv_items);
        // Nothing lays out the RecyclerView here, so the holder for position i is created with the
        // matching view type and bound by hand before its row is read.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
        list.getAdapter().bindViewHolder(holder, i);
        View row = holder.itemView;
        return text(row, R.id.tv_company) + " " + text(row, R.id.tv_express_code);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachChargeShowsWhatItPaidFor() throws Exception {
        AccountDetailActivity statement = statement();

        // Row 2, the batch delivery charge, lists two waybills with a unit price.
        AccountDetailInfoActivity batch = detail(statement, 2);
        assertEquals("扣款详情", text(batch, R.id.common_header_title));
        assertEquals("投件扣款", text(batch, R.id.tv_info));
        assertEquals("-1.00", text(batch, R.id.tv_price));
        assertEquals("向望京驿站投递2件", text(batch, R.id.tv_memo));
        assertEquals("投递单价:0.50元/件", text(batch, R.id.tv_unit_price));
        assertEquals("快递批次(已录2,未用0)", text(batch, R.id.tv_extra));
        assertEquals("顺丰速运 SF100000000001", item(batch, 0));
        assertEquals("顺丰速运 SF100000000002", item(batch, 1));

        // Row 3 lists a single waybill.
        AccountDetailInfoActivity cabinet = detail(statement, 3);
        assertEquals(1, ((RecyclerView) cabinet.findViewById(R.id.rv_items)).getAdapter().getItemCount());
        assertEquals("顺丰速运 SF1234567890123", item(cabinet, 0));

        // Row 1's detail shows a tip memo in place of a unit price, and still lists one parcel.
        AccountDetailInfoActivity sms = detail(statement, 1);
        assertEquals("短信扣款", text(sms, R.id.tv_info));
        assertTrue(shown(sms.findViewById(R.id.tv_tip_memo)));
        assertFalse(shown(sms.findViewById(R.id.tv_unit_price)));
        assertEquals("顺丰速运 SF100000000001", item(sms, 0));

        // a recharge has no detail
        ListView list = lines(statement);
        // Position 4 is the fourth line. A null from getNextStartedActivity means the click
        // started no activity.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertNull(shadowOf(statement).getNextStartedActivity());
        // nor does the blank space under the last line
        int blank = list.getAdapter().getCount() - 1;
        list.performItemClick(list.getAdapter().getView(blank, null, list), blank, blank);
        assertNull(shadowOf(statement).getNextStartedActivity());
    }
}

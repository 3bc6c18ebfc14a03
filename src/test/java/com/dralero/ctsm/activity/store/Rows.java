package com.dralero.ctsm.activity.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;

import java.util.ArrayList;
import java.util.List;

/** What the user sees of a list: each row's shown text; a tap on the row showing some text. */
public final class Rows {

    /** the rows' texts once the list shows at least count rows */
    public static List<String> of(ListView list, int count) throws Exception {
        Backend.waitFor(() -> texts(list).size() >= count);
        return texts(list);
    }

    /** the rows' texts of a recycler list (laid out tall enough for every row) once it shows count rows */
    public static List<String> of(RecyclerView list, int count) throws Exception {
        Backend.waitFor(() -> texts(list).size() == count);
        return texts(list);
    }

    static List<String> texts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 0) {
                out.add(text(list.getChildAt(i)).trim());
            }
        }
        return out;
    }

    /** taps the row showing text */
    public static void click(ListView list, String text) {
        int i = position(list, text);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
    }

    /** the list's "查看更多" footer, which loads the next page */
    public static TextView more(ListView list) {
        return (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** the row showing text */
    public static View row(ListView list, String text) {
        return list.getAdapter().getView(position(list, text), null, list);
    }

    private static int position(ListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (text(a.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(list));
    }

    static List<String> texts(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++) {
            out.add(text(a.getView(i, null, list)).trim());
        }
        return out;
    }

    /** every shown text under view, joined by spaces */
    public static String text(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}

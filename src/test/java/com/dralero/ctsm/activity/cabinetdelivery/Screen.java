package com.dralero.ctsm.activity.cabinetdelivery;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.Rows;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the user sees of this area's screens: list rows as text, the dialog on top, clicks. */
final class Screen {

    /** the tab fragment of a pager screen whose "key_index" argument is index */
    static Fragment tab(FragmentActivity activity, int index) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("key_index", -1) == index) {
                return f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    /** waits until the list shows one row per expected text, row i showing each word of expected[i]; returns the rows */
    static List<View> rows(View root, String... expected) throws Exception {
        return rows((RecyclerView) root.findViewById(R.id.recycler_view), expected);
    }

    static List<View> rows(RecyclerView list, String... expected) throws Exception {
        Backend.waitFor(() -> shows(list, expected));
        List<String> texts = new ArrayList<>();
        for (View row : rowViews(list)) {
            texts.add(text(row));
        }
        if (!shows(list, expected)) {
            throw new AssertionError("rows " + texts + ", expected " + java.util.Arrays.toString(expected));
        }
        return rowViews(list);
    }

    private static boolean shows(RecyclerView list, String... expected) {
        List<View> rows = rowViews(list);
        boolean ok = rows.size() == expected.length;
        for (int i = 0; ok && i < expected.length; i++) {
            for (String word : expected[i].split(" ")) {
                ok &= text(rows.get(i)).contains(word);
            }
        }
        return ok;
    }

    static List<View> rowViews(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)).getItemViewType() == 0) {
                out.add(list.getChildAt(i));
            }
        }
        return out;
    }

    /** every shown text under view, joined by spaces */
    static String text(View view) {
        return Rows.text(view);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }
}

// Stand-in for Android-PickerView 2.x's WheelOptions: puts up to three option levels on the WheelViews inside the given view and reads their selection back.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.view.ViewGroup;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class WheelOptions<T> {
    private final List<WheelView> wheels = new ArrayList<>();
    private final String[] labels = new String[3];
    private ArrayList<T> items1;
    private ArrayList<ArrayList<T>> items2;
    private ArrayList<ArrayList<ArrayList<T>>> items3;
    private boolean linkage;

    public WheelOptions(View view) {
        collect(view);
    }

    private void collect(View v) {
        if (v instanceof WheelView) wheels.add((WheelView) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i));
    }

    public void setPicker(ArrayList<T> options1Items, ArrayList<ArrayList<T>> options2Items,
                          ArrayList<ArrayList<ArrayList<T>>> options3Items, boolean linkage) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        this.linkage = linkage;
        setCurrentItems(0, 0, 0);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        int[] sel = {option1, option2, option3};
        for (int level = 0; level < 3 && level < wheels.size(); level++) {
            List<T> items = level == 0 ? items1
                    : level == 1 ? (items2 == null ? null : linkage ? items2.get(sel[0]) : items2.get(0))
                    : (items3 == null ? null : linkage ? items3.get(sel[0]).get(sel[1]) : items3.get(0).get(0));
            WheelView w = wheels.get(level);
            w.setVisibility(items == null ? View.GONE : View.VISIBLE);
            final String label = labels[level] == null ? "" : labels[level];
            // No wheel listens to another here, so turning the first wheel does not refill the
            // second and third as the library's linked wheels do; their lists change only through
            // setCurrentItems.
            w.setAdapter(new WheelAdapter<String>() {
                public int getItemsCount() {
                    return items == null ? 0 : items.size();
                }

                public String getItem(int index) {
                    return items.get(index) + label;
                }

                public int indexOf(String o) {
                    return -1;
                }
            });
            w.setCurrentItem(sel[level]);
        }
    }

    public int[] getCurrentItems() {
        int[] sel = new int[3];
        for (int level = 0; level < 3 && level < wheels.size(); level++) sel[level] = wheels.get(level).getCurrentItem();
        return sel;
    }

    public void setLabels(String label1, String label2, String label3) {
        labels[0] = label1;
        labels[1] = label2;
        labels[2] = label3;
        int[] sel = getCurrentItems();
        setCurrentItems(sel[0], sel[1], sel[2]);
    }

    public void setCyclic(boolean cyclic) {
        setCyclic(cyclic, cyclic, cyclic);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        boolean[] c = {cyclic1, cyclic2, cyclic3};
        for (int level = 0; level < 3 && level < wheels.size(); level++) wheels.get(level).setCyclic(c[level]);
    }
}

/*
 * Shows suggested phone numbers in a RecyclerView and highlights the typed search word inside each
 * number. setData removes duplicate entries and stores the search word and the local flag, which
 * onBindViewHolder reads later. updateData and clear replace or empty the list and redraw it. Taps
 * go to the OnPhoneItemClick listener: a tap on the number reports that entry as selected. A tap
 * on the delete view, which is shown only when the local flag is set, asks the listener to delete
 * the entry.
 */
package com.dralero.ctsm.activity.scan.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.LikePhone;

import java.util.ArrayList;
import java.util.List;

/**
 * 联想手机号适配器
 */
public class LikePhoneListAdapter extends RecyclerView.Adapter<LikePhoneListAdapter.ViewHolder> {
    /**
     * Replaced as a whole by updateData and setData. updateData can set it to null, which is why
     * clear and getItemCount check for null.
     */
    private List<LikePhone> data = new ArrayList<>();
    /**
     * Read while binding rows. It must be non-null before any row is bound, because the non-"****"
     * branch passes it to indexOf.
     */
    private String matchWord;
    private boolean matchLocal;
    private LikePhoneListAdapter.OnPhoneItemClick mListener;

    public LikePhoneListAdapter(OnPhoneItemClick mListener) {
        this.mListener = mListener;
    }

    public void clear(){
        if (data != null) {
            data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first entry whose real phone matches. The break ends the loop right after
     * the removal, so the for-each never steps over a list it has just changed.
     */
    public void remove(String realPhone){
        for (LikePhone phone : data) {
            if(phone.getRealPhone().equals(realPhone)){
                data.remove(phone);
                break;
            }
        }
    }

    public void updateData(List<LikePhone> phones) {
        this.data = phones;
        notifyDataSetChanged();
    }

    @Override
    public LikePhoneListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LikePhoneListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cell_like_phone, null));
    }

    @Override
    public void onBindViewHolder(LikePhoneListAdapter.ViewHolder holder, final int position) {
        LikePhone likePhone = data.get(position);
        // A search word of exactly "****" does not search at all. Instead it colours fixed
        // character positions of the real phone.
        if ("****".equals(matchWord)) {
            if(likePhone.getDisplayPhone().length() == 4){
                // Characters 0–2 and those from 7 onward get #efeff4, and characters 3–6 get
                // #F06E00. The real phone must be at least 7 characters long, or setSpan throws.
                SpannableStringBuilder style = new SpannableStringBuilder(likePhone.getRealPhone());
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#efeff4")),0,3,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#F06E00")),3,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#efeff4")),7,likePhone.getRealPhone().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.phone.setText(style);
            }else {
                holder.phone.setText(likePhone.getDisplayPhone());
            }
        } else {
            StringBuilder phoneBuider = new StringBuilder();
            String displayPhone = likePhone.getDisplayPhone();
            int index = displayPhone.indexOf(matchWord);
            if(index != -1){
                //开始包括的话，直接将检索字段高亮
                if(index != 0){
                    // A match at position 0 keeps that first occurrence; any other match moves to
                    // the last occurrence. For example, "23" in "1231231" first matches at 1, so
                    // index becomes 4 and the row shows "1231" in grey, "23" in orange and "1" in
                    // grey.
                    index = displayPhone.lastIndexOf(matchWord);
                }
                String before = displayPhone.substring(0, index);
                String last = displayPhone.substring(index + matchWord.length(), displayPhone.length());
                String matchItem = "<font color='#F06E00'>" + matchWord + "</font>";
                before = "<font color='#666666'>" + before + "</font>";
                last = "<font color='#666666'>" + last + "</font>";
                phoneBuider.append(before).append(matchItem).append(last);
                holder.phone.setText(Html.fromHtml(phoneBuider.toString()));
            }else{
                holder.phone.setText(displayPhone);
            }
        }
        holder.delete.setVisibility(matchLocal ? View.VISIBLE : View.GONE);
        // The delete tap passes the entry captured at bind time. The number tap below instead
        // reads data at the bound position when the click happens.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onDeletePhoneLike(likePhone);
                }
            }
        });
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onPhoneSelected(data.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Keeps the first of any entries that share a display phone or a real phone with an earlier
     * one. For example, A(display x, real 1), B(display y, real 1) and C(display x, real 2) leave
     * only A. It stores the word and the flag but does not notify, so the caller triggers the
     * redraw.
     */
    public void setData(List<LikePhone> data1,String word,boolean local) {
        List<LikePhone> data2 = new ArrayList<>();
        for (LikePhone likePhone : data1) {
            if(containt(likePhone,data2)){
                continue;
            }
            data2.add(likePhone);
        }
        this.data = data2;
        this.matchLocal = local;
        this.matchWord = word;
    }

    public List<LikePhone> getData() {
        return data;
    }

    /**
     * Returns true when either phone field equals that of any entry already kept. The linear scan
     * makes setData quadratic in the list size.
     */
    private boolean containt(LikePhone phone, List<LikePhone> datas){
        for (LikePhone s : datas) {
            if(phone.getDisplayPhone().equals(s.getDisplayPhone()) || phone.getRealPhone().equals(s.getRealPhone())){
                return true;
            }
        }
        return false;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView phone;
        View delete;

        public ViewHolder(View itemView) {
            super(itemView);
            phone = (TextView) itemView.findViewById(R.id.tv_user_phone);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }

    public interface OnPhoneItemClick{
        public void onPhoneSelected(LikePhone selected);
        public void onDeletePhoneLike(LikePhone like);
    }

}

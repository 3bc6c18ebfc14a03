/*
 * Builds and shows a themed, title-less dialog whose layout holds a title, either a custom view or
 * a message, and up to two text buttons. CustomDialog only inflates the layout and keeps its
 * views; the nested Builder collects settings through chained setters. build() creates the dialog
 * once, copies those settings onto the views and wires the button clicks. create() and show() both
 * go through build(), so settings changed after the first build never reach the dialog already
 * made.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;

/**
 * The views are package-level fields that the Builder fills in directly after construction.
 */
public class CustomDialog extends Dialog {

    View msgContainer;
    TextView message;
    TextView title;
    TextView positive;
    TextView negative;
    RelativeLayout container;
    View bottomSplit;

    public CustomDialog(Context context) {
        super(context, R.style.Widget_Dialog_Custom);
        // Android requires window features to be requested before setContentView adds content;
        // dropping the platform title bar leaves tv_dialog_title as the only title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the root's own layout_* attributes are ignored when it is inflated.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        container = (RelativeLayout) rootView.findViewById(R.id.container);
        negative = (TextView) rootView.findViewById(R.id.tv_negative);
        positive = (TextView) rootView.findViewById(R.id.tv_positive);
        title = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        message = (TextView) rootView.findViewById(R.id.tv_message);
        msgContainer = rootView.findViewById(R.id.container_message);
        bottomSplit = rootView.findViewById(R.id.bottom_split);
        setContentView(rootView);
    }

    /**
     * Every value stays in the builder until build() turns it into a CustomDialog, which is then
     * cached in mDialog.
     */
    public static class Builder {

        private Context mCotnext;
        /**
         * By default both the back key and touches outside the window cancel the dialog; see
         * cancelTouchOutside as well.
         */
        private boolean cancelable = true;
        private String title;
        private Spannable message;
        /**
         * Message string resource id; 0 means unset, because build() only uses it when greater
         * than 0.
         */
        private int messageRes;
        private String negativeText;
        private DialogInterface.OnClickListener negativeInterface;
        private String positiveText;
        /**
         * Color resource id for the positive label, applied only when greater than 0.
         */
        private int positiveTextColorRes;
        private DialogInterface.OnClickListener positiveInterface;
        private View content;
        private int contentPadding;
        private CustomDialog mDialog;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        /**
         * Passed to TextView.setTextSize(float), which reads a plain number as sp.
         */
        private int titleSize = 16;
        private LayoutInflater inflater;
        private boolean cancelTouchOutside = true;

        private DialogInterface.OnClickListener mItemClickListener;
        private int initChoiceIndex = -1;
        private boolean isSingleChoice;
        /**
         * -1 means keep the layout's background; any other value is passed as a resource id to the
         * negative button, and only when it is the sole button.
         */
        private int negativeBackgroundColor = -1;

        /**
         * -1 means keep the layout's text color; any other value is a color resource id resolved
         * in build().
         */
        private int negativeTextColor = -1;

        public Builder(Context context) {
            this.mCotnext = context;
            inflater = LayoutInflater.from(context);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(Spannable message) {
            this.message = message;
            return this;
        }

        /**
         * The String and int overloads each clear the other source, so the last call wins. The
         * Spannable overload leaves messageRes as it is, but build() prefers non-empty text
         * anyway.
         */
        public Builder setMessage(String message) {
            this.message = new SpannableString(message);
            this.messageRes = 0;
            return this;
        }

        public Builder setMessage(int messageRes) {
            this.messageRes = messageRes;
            this.message = null;
            return this;
        }

        public Builder setContentView(View view) {
            this.content = view;
            return this;
        }

        /**
         * Padding in pixels on all four sides of the container, applied only when greater than 0.
         */
        public Builder setContentView(View view, int padding) {
            this.content = view;
            this.contentPadding = padding;
            return this;
        }

        /**
         * The label is resolved at once through CTSMApplication.getInstance(), not through the
         * builder's context.
         */
        public Builder setNegative(int res, DialogInterface.OnClickListener listener) {
            this.negativeInterface = listener;
            this.negativeText = CTSMApplication.getInstance().getString(res);
            return this;
        }

        public Builder setNegative(int res, int textColorRes, DialogInterface.OnClickListener listener) {
            this.negativeInterface = listener;
            this.negativeText = CTSMApplication.getInstance().getString(res);
            this.negativeTextColor = textColorRes;
            return this;
        }

        public Builder setNegative(String res, DialogInterface.OnClickListener listener) {
            this.negativeInterface = listener;
            this.negativeText = res;
            return this;
        }

        public Builder setPositive(int res, DialogInterface.OnClickListener listener) {
            this.positiveInterface = listener;
            this.positiveText = CTSMApplication.getInstance().getString(res);
            return this;
        }

        public Builder setPositive(String res, DialogInterface.OnClickListener listener) {
            this.positiveInterface = listener;
            this.positiveText = res;
            return this;
        }

        public Builder setPositive(String res, int textColorRes, DialogInterface.OnClickListener listener) {
            this.positiveTextColorRes = textColorRes;
            this.positiveInterface = listener;
            this.positiveText = res;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener l) {
            this.cancelListener = l;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener l) {
            this.dismissListener = l;
            return this;
        }

        public Builder setTitleSize(int sizeSp) {
            this.titleSize = sizeSp;
            return this;
        }

        public Builder setCancelTouchOutside(boolean cancelable) {
            this.cancelTouchOutside = cancelable;
            return this;
        }


        public Builder setNegativeBackgroundColor(int negativeBackgroundColor) {
            this.negativeBackgroundColor = negativeBackgroundColor;
            return this;
        }

        /**
         * Returns the cached dialog, so repeated calls hand back the same instance.
         */
        public CustomDialog create() {
            build();
            return mDialog;
        }

        public Builder build() {
            // Only the first call does any work; later calls return at once, and setter changes
            // made after it are ignored.
            if (mDialog == null) {
                final CustomDialog dialog = new CustomDialog(mCotnext);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(cancelTouchOutside);

                dialog.setOnShowListener(showListener);
                dialog.setOnCancelListener(cancelListener);
                dialog.setOnDismissListener(dismissListener);
                dialog.title.setText(title);

                // A null or empty title hides the title view, so no blank row shows.
                if (!TextUtils.isEmpty(title)) {
                    dialog.title.setVisibility(View.VISIBLE);
                } else {
                    dialog.title.setVisibility(View.GONE);
                }
                dialog.title.setTextSize(titleSize);

                // A custom view takes precedence over any message. The container's existing
                // children are removed, the view is added full width with wrapping height, and the
                // message area is hidden.
                if (content != null) {
                    dialog.container.removeAllViews();

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    dialog.container.addView(content, params);
                    // A padding of 0 leaves the container's own layout padding untouched.
                    if (contentPadding > 0) {
                        dialog.container.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                    }
                    dialog.container.setVisibility(View.VISIBLE);
                    dialog.msgContainer.setVisibility(View.GONE);
                } else {
                    // Text set through the String or Spannable overloads wins over a resource id.
                    // With neither set, both content areas are hidden.
                    if (!TextUtils.isEmpty(message) || messageRes > 0) {
                        dialog.container.setVisibility(View.GONE);
                        dialog.msgContainer.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(message)) {
                            dialog.message.setText(message);
                        } else if (messageRes > 0) {
                            dialog.message.setText(messageRes);
                        } else {
                            dialog.message.setText("");
                        }

                        int lp = dialog.message.getPaddingLeft();
                        int rp = dialog.message.getPaddingRight();
                        int bp = dialog.message.getPaddingBottom();
                        int tp = dialog.message.getPaddingTop();

                        // With a title, the message loses its top padding and keeps half its
                        // bottom padding, so a layout bottom of 20px becomes 10px. Without a
                        // title, the layout padding is kept.
                        if (!TextUtils.isEmpty(title)) {
                            dialog.message.setPadding(lp, 0, rp, bp / 2);
                        } else {
                            dialog.message.setPadding(lp, tp, rp, bp);
                        }
                    } else {
                        dialog.container.setVisibility(View.GONE);
                        dialog.msgContainer.setVisibility(View.GONE);
                    }
                }
                dialog.negative.setText(negativeText);
                // getColor resolves the stored value as a color resource id; -1 skips it.
                if (negativeTextColor != -1) {
                    dialog.negative.setTextColor(dialog.getContext().getResources().getColor(negativeTextColor));
                }
                dialog.positive.setText(positiveText);
                dialog.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A registered listener replaces the default action, so the dialog stays
                        // open unless the listener dismisses it. Without a listener, a tap just
                        // dismisses.
                        if (negativeInterface != null) {
                            negativeInterface.onClick(dialog,
                                    DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same rule for the positive button, reported as BUTTON_POSITIVE.
                        if (positiveInterface != null) {
                            positiveInterface.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                if (positiveTextColorRes > 0) {
                    dialog.positive.setTextColor(dialog.getContext().getResources().getColor(positiveTextColorRes));
                }
                // The split view is hidden first and made visible only in the no-button branch
                // below.
                dialog.bottomSplit.setVisibility(View.GONE);
                // 处理底部布局
                if (!TextUtils.isEmpty(negativeText) && !TextUtils.isEmpty(positiveText)) {
                    // 同时存在
                    dialog.negative.setVisibility(View.VISIBLE);
                    // With both buttons, the left and right selectors give each one its own side
                    // of the bar.
                    dialog.negative.setBackgroundResource(R.drawable.dialog_button_left_selector);

                    dialog.positive.setVisibility(View.VISIBLE);
                    dialog.positive.setBackgroundResource(R.drawable.dialog_button_right_selector);
                } else if (!TextUtils.isEmpty(negativeText)) {
                    // 只有取消按钮
                    dialog.negative.setVisibility(View.VISIBLE);
                    // Only here is the custom negative background honored; otherwise the
                    // full-width selector is used.
                    if (negativeBackgroundColor != -1) {
                        dialog.negative.setBackgroundResource(negativeBackgroundColor);
                    } else {
                        dialog.negative.setBackgroundResource(R.drawable.dialog_button_full_selector);
                    }
                    dialog.positive.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(positiveText)) {
                    // 只有确定按钮
                    dialog.negative.setVisibility(View.GONE);
                    dialog.positive.setVisibility(View.VISIBLE);
                    dialog.positive.setBackgroundResource(R.drawable.dialog_button_full_selector);
                } else {
                    // 两个都没
                    dialog.negative.setVisibility(View.GONE);
                    dialog.positive.setVisibility(View.GONE);
                    // This is the only case that makes bottomSplit visible.
                    dialog.bottomSplit.setVisibility(View.VISIBLE);
                }
                // Caching here is what makes later build, create and show calls reuse this dialog.
                this.mDialog = dialog;
            }
            return this;
        }

        /**
         * Calling show again re-shows the same cached instance with its first settings.
         */
        public Builder show() {
            build();
            mDialog.show();
            return this;
        }
    }

}

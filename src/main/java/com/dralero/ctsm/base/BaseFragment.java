/*
 * Base for fragments. It wraps the subclass layout from getContentViewResource inside
 * base_fragment, which also holds a load-error view with a reload button. onCreateView builds the
 * wrapper, and onViewCreated then calls initComponent, doNet and setListener in that order, so
 * doNet runs before listeners are attached. showLoadError and showContent switch between the error
 * view and the content. Hide and show changes from fragment transactions are passed on to the
 * onHide and onShow hooks.
 */
package com.dralero.ctsm.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseFragment extends Fragment implements
        ActivityInterface, View.OnClickListener{


    private FrameLayout contentLayout;
    private ViewGroup loadErrorLayout; // 加载失败主题样式界面
    private TextView errorToast;


	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.base_fragment, container, false);
        contentLayout=(FrameLayout) view.findViewById(R.id.base_fragment_content);
        loadErrorLayout = (ViewGroup) view.findViewById(R.id.load_error_layout);
        loadErrorLayout.setVisibility(View.GONE);
        Button btnRelode=(Button) view.findViewById(R.id.btn_relode);
        btnRelode.setOnClickListener(this);
        errorToast = (TextView) view.findViewById(R.id.tv_error_toast);
        // Inflated without a parent and added to the content frame, so the subclass layout sits
        // inside the wrapper's content area.
        View contentView=inflater.inflate(getContentViewResource(), null);
        contentLayout.addView(contentView);
        
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		System.out.println("====================="+this.toString());
		initComponent();
		doNet();
		setListener();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs only for hide and show transactions, not on a plain add or remove. Both hooks are
		// empty by default.
		if(hidden){
			onHide();
		}else{
			onShow();
		}
	}

	public void onHide() {}

	public void onShow() {}

    @Subscribe
    public void onEventMainThread(String event){
    }
    private ReloadListener listener;
    /**显示加载失败弹出界面*/
    public void showLoadError(ReloadListener l, String text) {
        // Requires the host to be a BaseFragmentActivity, whose showContent clears the host's own
        // overlays before this fragment's error view is shown.
        listener = l;
        if (getActivity() != null) {
            ((BaseFragmentActivity)getActivity()).showContent();
        }
        if (!TextUtils.isEmpty(text)){
            errorToast.setText(text);
        }
        loadErrorLayout.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Only the reload button is handled. It calls the listener stored by the last
        // showLoadError, if there is one.
        case R.id.btn_relode:
            if (listener != null) {
                listener.onReload();
            }
            break;
        }
    }
    
    
    public void showContent() {
        loadErrorLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Shows a full-screen guide image without a title bar and dismisses it when the user taps the
 * confirm button or presses back. Both routes run setLogic, which stores false under
 * "key_first_scanl", returns result code 90 and finishes, so the caller can tell the guide has
 * been seen.
 */
package com.dralero.ctsm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralero.ctsm.R;
import com.dralero.ctsm.util.ShareManager;

public class ShadeActivity extends Activity implements View.OnClickListener {
	private ImageView ivShow;
	private Button btnKnow;
	private int[] resouce;
	RelativeLayout mLayout;
	String mValue = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getContentViewResource());
		initComponent();
		setListener();
		doNet();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
			setLogic();	
	}

	public void initComponent() {
		mLayout = (RelativeLayout) findViewById(R.id.layout);
		ivShow = (ImageView) findViewById(R.id.iv_show);
		ivShow.setImageResource(R.drawable.receive_guide_fangh);
		ivShow.setPadding(0,0,0,0);
		btnKnow = (Button) findViewById(R.id.btn_know);
	}

	public void setListener() {
		btnKnow.setOnClickListener(this);
	}

	public void doNet() {
	}

	public int getContentViewResource() {
		return R.layout.shade_activity;
	}
	private int index=0;


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode== KeyEvent.KEYCODE_BACK){
			setLogic();
		}
		return false;
	}

	private void setLogic() {
		ShareManager.setBooleanValue(this, "key_first_scanl", false);
		setResult(90);
		finish();
	}
}

/*
 * Full-screen guide overlay that shows one image and closes when the user taps the button or
 * presses Back. Either exit goes through setLogic, which stores false under "key_first_scanl" with
 * ShareManager, sets result code 90 for the caller and finishes.
 */
package com.dralero.ctsm;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralero.ctsm.util.ShareManager;

public class ShadeActivity extends Activity implements View.OnClickListener {

    RelativeLayout mLayout;
    private Button btnKnow;
    private ImageView ivShow;
    String mValue = "";
    private int index=0;
	private int[] resouce;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this call
        // must stay first.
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

    public int getContentViewResource() {
        return R.layout.shade_activity;
    }

    public void initComponent() {

		mLayout = (RelativeLayout) findViewById(R.id.layout);
        ivShow = (ImageView) findViewById(R.id.iv_show);
	    ivShow.setImageResource(R.drawable.receive_guide_fangh);
	    ivShow.setPadding(0,0,0,0);
        btnKnow = (Button) findViewById(R.id.btn_know);
    }

    public void doNet() {
    }

    public void setListener() {
        btnKnow.setOnClickListener(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setLogic();
		}
        return false;
    }
    private void setLogic() {
    		// Both exits record the flag and result the same way, so a caller sees code 90 whether
    		// the guide was closed by the button or the Back key.
    		ShareManager.setBooleanValue(this,"key_first_scanl",false);
    		setResult(90);
    		finish();
    }
}

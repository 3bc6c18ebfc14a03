/*
 * Toggles the OCR scanning mode stored through ShareManager under "scanning _mode_v2", writing 1
 * for on and 2 for off, and redraws the two check marks from the stored value after each write.
 */
package com.dralero.ctsm.activity;

import android.view.View;
import android.widget.ImageView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.util.ShareManager;

public class SetScanModeActivity extends BaseActivity {
    @Override
    public void initComponent() {
        // Draws the marks from the stored setting before any tap, so the screen opens showing the
        // saved choice.
        update();

        findViewById(R.id.ly_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.setInt(SetScanModeActivity.this, "scanning _mode_v2",
                        1);

                update();
            }
        });
        findViewById(R.id.ly_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareManager.setInt(SetScanModeActivity.this, "scanning _mode_v2",
                        2);
                update();
            }
        });
    }

    private void update() {
        ImageView open = (ImageView) findViewById(R.id.iv_open);
        ImageView close = (ImageView) findViewById(R.id.iv_close);
        // An unset key reads as 2, so the mode starts off; any value other than 0, 1 or 2 leaves
        // both marks unchanged.
        int v = ShareManager.getInt(this, "scanning _mode_v2", 2);
        // 0 and 1 mean scanning mode on, 2 means off
        switch (v) {
            case 0:
            case 1:
                open.setVisibility(View.VISIBLE);
                close.setVisibility(View.INVISIBLE);
                break;
            case 2:
                open.setVisibility(View.INVISIBLE);
                close.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doNet() {
        setTitle("OCR图像识别");
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_set_scan_mode;
    }
}

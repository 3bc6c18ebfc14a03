/*
 * Activity that supplies no layout resource and has empty setup, network and listener hooks.
 */
package com.dralero.ctsm;

import com.dralero.ctsm.base.BaseActivity;

public class ExpressDetalActivity extends BaseActivity {

	@Override
	public int getContentViewResource() {
		return 0;
	}

	@Override
	public void initComponent() {

	}

	@Override
	public void doNet() {

	}

	@Override
	public void setListener() {

	}

}

/*
 * A list item that is disabled from construction and is drawn from the R.layout.session layout;
 * the no-argument form passes null text and id 0.
 */
package com.dralero.ctsm.pinneview;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;

public class SeparatorItem extends TextItem {

	public SeparatorItem() {
		this(null, 0);
	}
	
	public SeparatorItem(String text, int id) {
		super(text, id);
		this.enabled = false;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		return createCellFromXml(context, R.layout.session, parent);
	}

}

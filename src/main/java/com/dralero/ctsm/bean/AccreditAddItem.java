/*
 * List row for one station, shown with the accredit_add_station_item layout. It carries the
 * station fields parsed from replies plus a check flag. The spell fields start as empty strings,
 * not null.
 */
package com.dralero.ctsm.bean;

import android.content.Context;
import android.view.ViewGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.ItemView;

public class AccreditAddItem extends Item {
	
	public String stationNo;
	
	public String name;
	public String responsiblePersonNo;
	public String site_status ;
	public String openServer;	
	public String site_opertime; 
	public boolean isCheck;
	
	public String money;
	
	public String fristSpell = "";
	public String allSpell = "";
	 public String fristAllSpell = "";

	public AccreditAddItem(int type) {
		super(type);
	}
	
	/**
	 * Used where only a name and a checked state are needed. The other fields stay null.
	 */
	public AccreditAddItem(int type, String name,boolean isCheck) {
		super(type);
		this.name = name;
		this.isCheck = isCheck;
	}

	@Override
	public ItemView newView(Context context, ViewGroup parent) {
		// Each call inflates a fresh cell from the layout.
		return createCellFromXml(context, R.layout.accredit_add_station_item, parent);
	}
}

/*
 * Serializable history row holding one station's number, name, logo, start time and end time as
 * strings.
 */
package com.dralero.ctsm.bean;

import java.io.Serializable;

public class AccreditHisItem implements Serializable {
	
	public String stationNum;
	public String stationName;
	public String stationLogo;
	public String starTime;
	public String endTime;

}

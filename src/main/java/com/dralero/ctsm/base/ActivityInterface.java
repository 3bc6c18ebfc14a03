/*
 * Four setup hooks that BaseActivity and BaseFragment call to build a screen.
 */
package com.dralero.ctsm.base;

public interface ActivityInterface {


	public int getContentViewResource();
	
	public void initComponent();
	
	public void setListener();
	
	public void doNet();
}

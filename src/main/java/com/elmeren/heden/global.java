/*
 * Application object holding one flag, false until setFirstTime is called; Home reads it in
 * onCreate.
 */
package com.elmeren.heden;

import android.app.Application;

public class global extends Application {
	private boolean isFirstTime = false;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public void setFirstTime(boolean isFirstTime){
		this.isFirstTime = isFirstTime;
	} 
	
	public boolean getFirstTime(){
		 return isFirstTime; 
	} 

}

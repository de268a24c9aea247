package com.elmeren.heden;

import android.app.Application;

public class global extends Application {
	private boolean isFistTime = false;
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	public void setFirtTime(boolean isFirt){
		this.isFistTime = isFirt;
	} 
	
	public boolean getFirstTime(){
		 return isFistTime; 
	} 

}

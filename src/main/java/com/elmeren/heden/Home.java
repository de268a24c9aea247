/*
 * Lists the saved cameras from Database and routes the user either to Heden to watch one or to
 * NewCam to add or edit one. Choices pass between activities through Prefs: a row click saves the
 * camera id, and goNewCam saves the edit flag. Each navigation finishes this activity and then
 * starts the next one. The list is reloaded in onResume, so changes made in NewCam appear when
 * Home is started again. The activity also shows a MoPub banner and interstitial, runs a timed
 * Flurry session from onStart to onStop, and checks for updates in the background when online.
 */
package com.elmeren.heden;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.flurry.android.FlurryAgent;
import com.elmeren.heden.functions.Database;
import com.elmeren.heden.functions.Prefs;
import com.elmeren.lib.Network;
import com.elmeren.lib.Update;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

/**Main Activity: lists the saved cameras
 */
public class Home extends ListActivity implements HedenConstants, View.OnClickListener, MoPubInterstitial.InterstitialAdListener{
    static final String TAG = "Home";
    private boolean isFullScreenShow = false;
    private MoPubInterstitial mMoPubInterstitial;
    /**
     * Camera rows from Database.readDatabase, reloaded on each resume; column 0 is the id, 1 the
     * name and 2 the address, and the adapter and click handlers index it by list position.
     */
    String[][] list;
    private MoPubView mAdView;
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // The cast succeeds only when the application object is a global instance.
        global gv = (global)getApplicationContext();
        isFullScreenShow = gv.getFirstTime();
        setContentView(R.layout.home);
        AppLovinSdk.initializeSdk(this);
        mMoPubInterstitial = new MoPubInterstitial(this, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
        mMoPubInterstitial.setInterstitialAdListener(this);
        // Loading is asynchronous; the ad is shown from onInterstitialLoaded.
        mMoPubInterstitial.load();
		
		mAdView = (MoPubView) findViewById(R.id.adview);
        mAdView.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID"); // Enter your Ad Unit ID from www.mopub.com
        mAdView.loadAd();
        
    }
    @Override
    public void onStart(){
        super.onStart();
		// The session and the timed "CameraList" event end in onStop.
		FlurryAgent.onStartSession(this,FlurryAnalyticsKey );
		FlurryAgent. logEvent("CameraList", true);
		// check if connected to the network
		if(new Network().isOnline(getApplicationContext())){
			// start the thread to search for update
			new Thread(new Runnable() {
				public void run() {
		      	  new Update().startCheck(Home.this, "Heden",  "apk", "Heden", "jdownloads/Applications");
			}
			}).start();
		}
    }
    protected void onStop() {
        super.onStop();
        FlurryAgent. endTimedEvent("CameraList");	        	
        FlurryAgent.onEndSession(this);
    }

    
    /**onResume */
    @Override
    public void onResume() {
        super.onResume();
        
        LinearLayout ll = (LinearLayout)findViewById(R.id.linear_ajouter_cam);
		// The SDK string is parsed to an int, for example "8" gives 8, which is below
		// GINGERBREAD_MR1 (10), so the add layout is shown; on newer releases it is hidden and the
		// menu item offers the same action.
		if(Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.GINGERBREAD_MR1) { // Looks like an old OS release
		    ll.setVisibility(View.VISIBLE);
		} else
		{ // Looks like the latest and greatest, let's use the button
		    ll.setVisibility(View.GONE);
		} 


        
        // The database is prepared with createDB before each read.
        Database.createDB(this);
        list = Database.readDatabase(this);
        // With no cameras saved, Home finishes itself and opens the add form instead of showing an
        // empty list.
        if(list.length==0)
        {
            goNewCam(false);
        }
        else
        {
            // The add controls get their listeners only when the list is non-empty, because
            // otherwise Home has already left.
            setListAdapter(new IconicAdapter());

            ImageView imgAjouter = (ImageView)findViewById(R.id.bt_ajouter_cam);
            LinearLayout layoutAjouter = (LinearLayout)findViewById(R.id.linear_ajouter_cam);
            
            imgAjouter.setOnClickListener(this);
            layoutAjouter.setOnClickListener(this);
        }
    }
    
    @Override
	public void onPause() {
		super.onPause();
	}
    
    /**onDestroy */
    protected void onDestroy() {
    	
        // Ad objects are destroyed before the activity's own teardown.
        mMoPubInterstitial.destroy();
        mAdView.destroy();
    	super.onDestroy();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) 
    {
        super.onListItemClick(l, v, position, id);
        // Heden reads this id back through Prefs.returnLastCameraId to find the row to stream.
        Prefs.saveLastCameraId(this, list[position][0]);
        finish();
		Intent intent = new Intent(this, Heden.class);
		startActivity(intent);
    }
    
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.linear_ajouter_cam:
                goNewCam(false);
                break;
            case R.id.bt_ajouter_cam:
                goNewCam(false);
                break;
        }
    }
    
    /**
     * With forEdit true, NewCam fills its fields from the last saved camera id and enables
     * removal; with false it shows a blank form.
     */
    public void goNewCam(boolean forEdit)
    {
        Prefs.saveForEdit(this, forEdit);
        finish();
		Intent intent = new Intent(this, NewCam.class);
		startActivity(intent);
    }
    /**
     * Builds each row from R.layout.row, showing the camera name and giving the row its own edit
     * button.
     */
    class IconicAdapter extends ArrayAdapter 
    {
        IconicAdapter() 
        {
            super(Home.this, R.layout.row, list);
        }
        public View getView(final int position, View convertView, ViewGroup parent) 
        {
            View row=convertView;
            // A recycled row is reused; inflation happens only when none is given, with
            // attachToRoot false because the ListView adds the row itself.
            if (row==null) 
            {
                LayoutInflater inflater=getLayoutInflater();
                row=inflater.inflate(R.layout.row, parent, false);
            }
            
            TextView tv_titre = (TextView)row.findViewById(R.id.tv_nom);
            Button buttonEdit = (Button)row.findViewById(R.id.bt_editer_cam);


            if(list.length>0)
            {
                // A null or empty name falls back to the address in column 2.
                if(list[position][1]==null||list[position][1].equals(""))
                {
                  tv_titre.setText(list[position][2]);
                }
                else { tv_titre.setText(list[position][1]); }
            }
            
            // The listener is set again on each bind, so a recycled row edits the camera now at
            // its position; the id is saved before goNewCam(true) so NewCam loads that row.
            buttonEdit.setOnClickListener(new View.OnClickListener()
            {   
                public void onClick(View v) 
                {
                    Prefs.saveLastCameraId(Home.this, list[position][0]);
                    goNewCam(true);
                }});
            
            return(row);
        }
    }
    
     @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.menu, menu);
    	return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch (item.getItemId())
    	{
    	case R.id.menu_new:
            goNewCam(false);
    		break;
    	}
    	
    	// Returns true for every item, including ids the switch does not handle.
    	return true;
    }
	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
	}
	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial dismissed.");
		
	}
	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		Log.d(TAG, "Interstitial failed to load with error: " + errorCode.toString());

	}
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		 Log.d(TAG, "Interstitial loaded successfully.");
        // The interstitial is shown as soon as it loads, if it reports ready.
        if (interstitial.isReady()) {
            interstitial.show();
        }
	}
	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		Log.d(TAG, "Interstitial shown.");
	}

}

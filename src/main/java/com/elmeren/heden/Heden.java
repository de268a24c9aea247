/*
 * Full-screen viewer that plays the MJPEG stream of the camera last picked in Home and sends a
 * move request when an arrow image is tapped. On each resume it rebuilds the layout and reads the
 * camera row from Database, using the id held by Prefs. It then builds a videostream.cgi URL, and
 * DoRead opens it off the UI thread and hands the stream to MjpegView. onPause stops playback.
 * Each arrow tap starts its own thread for one decoder_control.cgi request, and Back returns to
 * Home.
 */
package com.elmeren.heden;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elmeren.heden.functions.Database;
import com.elmeren.heden.functions.Prefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class Heden extends Activity implements View.OnClickListener, HedenConstants{
	static final String TAG = "HedenActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the video is showing.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Intialize
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title feature and this flag take effect because setContentView is only called
        // later, in onResume; requestWindowFeature must come before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The layout and its listeners are rebuilt on every resume, so mv always points at the
        // view in the current layout.
        setContentView(R.layout.main);
        mv = (MjpegView)findViewById(R.id.camView);
        ImageView imgLeft = (ImageView)findViewById(R.id.bt_left);
        ImageView imgTop = (ImageView)findViewById(R.id.bt_top);
        ImageView imgRight = (ImageView)findViewById(R.id.bt_right);
        ImageView imgBottom = (ImageView)findViewById(R.id.bt_bottom);
        
        imgLeft.setOnClickListener(this);
        imgTop.setOnClickListener(this);
        imgRight.setOnClickListener(this);
        imgBottom.setOnClickListener(this);
        // Row columns used here are 2 host, 3 port, 4 user and 5 password; the credentials are
        // URI-encoded so a user such as "a&b" becomes "a%26b" and cannot split the query string.
        String[] cam = Database.readLine(Heden.this, Prefs.returnLastCameraId(Heden.this)) ;
        String URL = "http://"+cam[2]+":"+cam[3]+"/videostream.cgi?user="+Uri.encode(cam[4])+"&pwd="+Uri.encode(cam[5]);
        // The blocking connect runs in doInBackground, and onPostExecute hands the result to mv on
        // the UI thread.
        new DoRead().execute(URL);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the stream that DoRead attached to the view created in onResume.
        mv.stopPlayback();
    }

    private MjpegView mv;


	/**
	 * Each arrow id maps to the command value passed to sendControl; clicks from other views are
	 * ignored.
	 */
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.bt_left: 
				sendControl("4");
				break;
			case R.id.bt_top: 
				sendControl("0");
				break;
			case R.id.bt_right: 
				sendControl("6");
				break;
			case R.id.bt_bottom: 
				sendControl("2");
				break;
		}
	}
	
	/**
	 * The camera row is read again on every call so the current selection is used, and the HTTP
	 * call runs on a new thread to keep it off the UI thread.
	 */
	public void sendControl(final String commande){
		
		new Thread(new Runnable(){
			public void run(){
				String[] list = Database.readLine(Heden.this, Prefs.returnLastCameraId(Heden.this)) ;
				String Url = "http://"+list[2]+":"+list[3]+"/decoder_control.cgi?command="+commande+"&onestep=1&user="+Uri.encode(list[4])+"&pwd="+Uri.encode(list[5]);
				try {		
				    HttpParams httpParams = new BasicHttpParams();
				    HttpClient client = new DefaultHttpClient(httpParams);
				    HttpGet request = new HttpGet();
				    request.setURI(new URI(Url));
				    HttpResponse response = client.execute(request);
	
				    BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
	
				    String line;
				    // The response body is read to its end and discarded, then the reader is
				    // closed and this request's client is shut down.
				    while((line=rd.readLine()) != null){
 
				    }
				    rd.close();
				    client.getConnectionManager().shutdown();
				} catch (ClientProtocolException e) {
				    e.printStackTrace();
				} catch (IOException e) {
				    e.printStackTrace();
				} catch (URISyntaxException e) {
				    e.printStackTrace();
				}
		}}).start();

	}
	
	/**
	 * Returns false for every key, Back included, so the event is not marked as consumed here;
	 * Back also finishes this activity and starts Home.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            finish();
				Intent intent = new Intent(this, Home.class);
				startActivity(intent);
	        }
			return false;
	    }
	

		 /**
		  * Opens the stream URL and returns a MjpegInputStream wrapper, or null.
		  */
		 public class DoRead extends AsyncTask<String, Void, MjpegInputStream> {
			    @Override
			    protected MjpegInputStream doInBackground(String... url) {
			        HttpResponse res = null;
			        DefaultHttpClient httpclient = new DefaultHttpClient();     
			        MjpegInputStream mis = null;
			        try {
			            res = httpclient.execute(new HttpGet(URI.create(url[0])));
			            // A 401 reply returns null without wrapping the body; any caught exception
			            // also leaves mis null.
			            if(res.getStatusLine().getStatusCode()==401){
			                    return null;
			            }
			            mis = new MjpegInputStream(res.getEntity().getContent());
			        } catch (ClientProtocolException e) {
			            e.printStackTrace();
			            //Error connecting to camera
			        } catch (IOException e) {
			            e.printStackTrace();
			            //Error connecting to camera
			        } catch (IllegalArgumentException e) {
			            e.printStackTrace();
			        }
			        
			        
			        return mis;
			    }

			    @Override
			    protected void onPostExecute(MjpegInputStream result) { 
			        // result may be null in the cases above; the view is then set to best-fit mode
			        // with the FPS display on.
			        mv.setSource(result);
			        mv.setDisplayMode(MjpegView.SIZE_BEST_FIT);
			        mv.showFps(true);
			    }
			}
	 
}

/*
 * Single form for adding, editing or removing a camera record. The mode comes from the Prefs edit
 * flag set by Home.goNewCam. In edit mode the fields are filled from the row of the last camera id
 * and the remove button is active. In add mode that button is hidden. Every action ends in
 * backToHome.
 */
package com.elmeren.heden;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elmeren.heden.functions.Database;
import com.elmeren.heden.functions.Prefs;

public class NewCam extends Activity implements View.OnClickListener, HedenConstants{
	static final String TAG = "NewCam";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.newcam);

		Button buttonOk = (Button)findViewById(R.id.bt_ok);
		Button buttonRemove = (Button)findViewById(R.id.bt_remove);
		Button buttonCancel = (Button)findViewById(R.id.bt_cancel);
		
		buttonOk.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);
		// Only edit mode gets a remove listener and prefilled fields; add mode starts blank.
		if(Prefs.returnForEdit(this))
		{
			buttonRemove.setOnClickListener(this);
            String[] list = Database.readLine(this, Prefs.returnLastCameraId(this));
            
            EditText editNom = (EditText)findViewById(R.id.new_name);
            EditText editIp = (EditText)findViewById(R.id.new_ip);
            EditText editPort = (EditText)findViewById(R.id.new_port);
            EditText editUser = (EditText)findViewById(R.id.new_user);
            EditText editPass = (EditText)findViewById(R.id.new_pass);

            // Columns 1 to 5 hold the name, address, port, user and password, the same order used
            // in the write calls below.
            editNom.setText(list[1]);
            editIp.setText(list[2]);
            editPort.setText(list[3]);
            editUser.setText(list[4]);
            editPass.setText(list[5]);
		}
		else
		{
			buttonRemove.setVisibility(View.GONE);
		}
    }
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.bt_ok:
                EditText editNom = (EditText)findViewById(R.id.new_name);
                EditText editIp = (EditText)findViewById(R.id.new_ip);
                EditText editPort = (EditText)findViewById(R.id.new_port);
                EditText editUser = (EditText)findViewById(R.id.new_user);
                EditText editPass = (EditText)findViewById(R.id.new_pass);

            	// The edit flag is read again at save time; field text is stored as typed, so an
            	// empty port is saved as an empty string.
            	if(Prefs.returnForEdit(this))
            	{
            		Database.editUneCam(this, Prefs.returnLastCameraId(this), editNom.getText().toString(), editIp.getText().toString(), editPort.getText().toString(), editUser.getText().toString(), editPass.getText().toString());
            	}
            	else
            	{
            		Database.nouvelleLigne(this, editNom.getText().toString(), editIp.getText().toString(), editPort.getText().toString(), editUser.getText().toString(), editPass.getText().toString());
            	}
            	backToHome();
				break;
			case R.id.bt_remove:
				// Deletes the row of the last camera id; this is reachable only in edit mode,
				// since the button is gone otherwise.
				Database.effaceUneCam(this, Prefs.returnLastCameraId(this));
				backToHome();
				break;
			case R.id.bt_cancel:
				backToHome(); 
				break;
		}
	}

    /**
     * Home is started explicitly because it finished itself before launching this activity, so the
     * back stack does not hold it.
     */
    public void backToHome()
    {
        finish();
		Intent intent = new Intent(this, Home.class);
		startActivity(intent);
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
           backToHome();
        }
		// Returns false for every key, so the event is not marked as consumed here.
		return false;
    }
}

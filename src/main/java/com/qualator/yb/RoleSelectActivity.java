/*
 * A choice screen with two rows: one opens the QR scanner and waits for its result, the other
 * opens the login screen and closes this one. A scan result that contains both "ID" and
 * "DealerName" is sent as raw text to ZhuCeActivity, with cid and did fixed to "0". Any other text
 * only shows a toast. Pressing Back here asks AppManager to exit the whole app rather than just
 * closing this screen.
 */
package com.qualator.yb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.example.qr_codescan.MipcaActivityCapture;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.qualator.base.AppManager;
import com.qualator.base.BaseActivity;
import com.qualator.base.MyApplication;
import com.qualator.util.UIUtiles;

public class RoleSelectActivity  extends BaseActivity{

	private RelativeLayout new_user,cbs;
	private final static int SCANNING_REQUEST_CODE = 1;
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_roll_select);
		MyApplication.getApplication().addActivity(this);
		
		// From KitKat on, the status and navigation bars are made translucent and given a fixed
		// tint, so the layout draws beneath them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d1121b"));
		}
		new_user=(RelativeLayout) findViewById(R.id.new_user);
		cbs=(RelativeLayout) findViewById(R.id.cbs);
		
		new_user.setOnClickListener(this);
		cbs.setOnClickListener(this);
	} 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event triggers the exit; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.gc();
			AppManager.getAppManager().AppExit(getApplicationContext());
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.new_user:
			Intent intent = new Intent();  
			intent.setClass(RoleSelectActivity.this,MipcaActivityCapture.class);  
			// CLEAR_TOP means that if a scanner activity is already in the task, the activities
			// above it are removed before it is shown.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
			// The scan result comes back to onActivityResult under SCANNING_REQUEST_CODE.
			startActivityForResult(intent, SCANNING_REQUEST_CODE);
			break;
		case R.id.cbs:
			Intent intent2=new Intent(RoleSelectActivity.this,LoginActivity.class); 
			startActivity(intent2);
			// Finishing here means Back from the login screen does not return to this chooser.
			finish();
			break;
		default:
			break;
		}
	}
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {    
		    super.onActivityResult(requestCode, resultCode, data);    
		    switch (requestCode) {    
		    case SCANNING_REQUEST_CODE:
		        // A cancelled scan, or any result other than RESULT_OK, is silently ignored.
		        if(resultCode == RESULT_OK){    
		            Bundle bundle = data.getExtras();
		            String scanResult = bundle.getString("result");
		            // Both substrings must appear; for example, text containing "ID" but not
		            // "DealerName" falls through to the toast.
		            if(scanResult.contains("ID") && scanResult.contains("DealerName")){
		            	Intent intent2=new Intent(RoleSelectActivity.this,ZhuCeActivity.class); 
			            intent2.putExtra("jxs_code", scanResult);
			            intent2.putExtra("cid","0");
			            intent2.putExtra("did","0");
			            System.out.println(scanResult);
			            startActivity(intent2);
			            finish();
		            }else{
		            	// The toast asks the user to scan the company's dealer QR code.
		            	UIUtiles.showToast( "请扫描本公司经销商二维码");
		            }
		        }
		        break;    
		    }    
		}
}

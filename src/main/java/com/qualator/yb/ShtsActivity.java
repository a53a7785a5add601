/*
 * A status screen for a registration that has not been approved, driven by the "status", "reject",
 * "did" and "cid" extras. Status "0" reveals the rejection section with its reason and a button
 * that reopens ZhuCeActivity. Status "-1" reveals the in-review panel. Any other value, including
 * null, leaves both hidden. The top button and the Back key both return to LoginActivity. Scanner
 * results are handled as in RoleSelectActivity, but the incoming did and cid are passed on instead
 * of "0".
 */
package com.qualator.yb;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualator.base.BaseActivity;
import com.qualator.base.MyApplication;
import com.qualator.util.UIUtiles;

public class ShtsActivity extends BaseActivity{

	private LinearLayout topButton,shz;
	private RelativeLayout shbh;
	private Button btn_registnext;
	/**
	 * These defaults are overwritten in initWidget, except that status takes the raw extra with no
	 * fallback.
	 */
	private String did="0",cid="0",status="",reject="";
	private TextView ts;
	private final static int SCANNING_REQUEST_CODE = 1;
	@Override
	public void initWidget() {
		setContentView(R.layout.activity_shts);
		MyApplication.getApplication().addActivity(this);
		topButton=(LinearLayout) findViewById(R.id.topButton);
		shz=(LinearLayout) findViewById(R.id.shz);
		shbh=(RelativeLayout) findViewById(R.id.shbh);
		ts=(TextView) findViewById(R.id.ts);
		btn_registnext=(Button)findViewById(R.id.btn_registnext);
		btn_registnext.setOnClickListener(this);
		topButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		// Missing extras fall back to "0" for did and cid and to an empty string for reject, so
		// later putExtra calls never pass null for these.
		did=intent.getStringExtra("did")==null?"0":intent.getStringExtra("did");
		cid=intent.getStringExtra("cid")==null?"0":intent.getStringExtra("cid");
		reject=intent.getStringExtra("reject")==null?"":intent.getStringExtra("reject");
		status=intent.getStringExtra("status");
		if("0".equals(status)){//未审核
			shbh.setVisibility(View.VISIBLE);
			btn_registnext.setVisibility(View.VISIBLE);
			// A non-empty reason is shown with a leading "*", for example "*bad photo". Otherwise
			// a "none yet" placeholder is shown.
			if(!"".equals(UIUtiles.null2String(reject))){//审核驳回
				ts.setText("*"+reject);
			}else{
				ts.setText("暂无");
			}
		}else if("-1".equals(status)){//审核中
			shz.setVisibility(View.VISIBLE);
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.gc();
			// Back always leads to the login screen and finishes this one, so this screen is not
			// left on the stack.
			Intent intent=new Intent(getApplicationContext(),LoginActivity.class); 
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.btn_registnext:
			Intent intent = new Intent(ShtsActivity.this,ZhuCeActivity.class);  
			// An empty jxs_code signals that no scan took place; did and cid carry over what this
			// screen received.
			intent.putExtra("jxs_code", "");
			intent.putExtra("did",did);
			intent.putExtra("cid",cid);
			startActivity(intent);
			finish();
			break;
		case R.id.topButton:
			Intent intent2=new Intent(ShtsActivity.this,LoginActivity.class); 
			startActivity(intent2);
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
		        // Non-OK results do nothing. An accepted scan replaces this screen with
		        // ZhuCeActivity, and a rejected one only shows a toast.
		        if(resultCode == RESULT_OK){    
		            Bundle bundle = data.getExtras();
		            String scanResult = bundle.getString("result");
		            if(scanResult.contains("ID") && scanResult.contains("DealerName")){
		            	Intent intent2=new Intent(ShtsActivity.this,ZhuCeActivity.class); 
			            intent2.putExtra("jxs_code", scanResult);
			            intent2.putExtra("did",did);
			            intent2.putExtra("cid",cid);
			            System.out.println(scanResult);
			            startActivity(intent2);
			            finish();
		            }else{
		            	UIUtiles.showToast( "请扫描本公司经销商二维码");
		            }
		        }
		        break;    
		    }    
		}
}

/*
 * A tab host in which a RadioGroup decides which fragment fills the msg_flt container. The first
 * tab leaves for MainActivity instead of showing a fragment. The starting fragment comes from
 * saved state if present, and otherwise from the "flag" extra. mContent is the state shared by the
 * listener, initFragment and switchContent, and always tracks the fragment last committed. Back
 * also returns to MainActivity with the same enter and exit animations.
 */
package com.qualator.yb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.qualator.base.MyApplication;
import com.qualator.yb.fragment.MeFragment;
import com.qualator.yb.fragment.MyCustomerFragment;
import com.qualator.yb.fragment.MyMessageFragment;
import com.qualator.yb.fragment.OrderFragment;
import com.qualator.yb.fragment.PriceManagerFragment;
import com.qualator.yb.fragment.ServerFragment;
import com.qualator.yb.fragment.ShopFragment;

public class WebViewActivity extends FragmentActivity implements OnClickListener {

	private RadioGroup tab_menu;
	/**
	 * This is the fragment currently placed in msg_flt, and it is read back from saved state under
	 * the key "mContent".
	 */
	private Fragment mContent;
	private RadioButton sy_rb;
	private RadioButton sc_rb;
	private RadioButton dd_rb;
	private RadioButton fwd_rb;
	private RadioButton me_rb;
	private String flag ="";
	@SuppressLint("CutPasteId")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		MyApplication.getApplication().addActivity(this);
		// Unlike RoleSelectActivity, only the status bar is made translucent here, although
		// navigation bar tinting is still enabled.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window win = getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d1121b"));
		}
		tab_menu = (RadioGroup) findViewById(R.id.tab_menu);
		sy_rb=(RadioButton) findViewById(R.id.sy_rb);
		sc_rb=(RadioButton) findViewById(R.id.sc_rb);
		dd_rb=(RadioButton) findViewById(R.id.dd_rb);
		fwd_rb=(RadioButton) findViewById(R.id.fwd_rb);
		me_rb=(RadioButton) findViewById(R.id.me_rb);
		// The listener is attached before initFragment. Because of that, each setChecked call
		// there fires it: flag "sc" makes the listener commit a ShopFragment, and initFragment
		// then replaces it with a second one.
		tab_menu.setOnCheckedChangeListener(rbChangeListener);
		// flag can be null; comparing against string literals with equals keeps the later checks
		// from throwing.
		flag = getIntent().getStringExtra("flag");
		initFragment(savedInstanceState);
	}

	public OnCheckedChangeListener rbChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Every fragment tab builds a new instance each time it is checked, so fragment state
			// is not kept across tab switches.
			switch (checkedId) {
			case R.id.sy_rb:
				Intent intent = new Intent(WebViewActivity.this,MainActivity.class); 
				startActivity(intent);
				finish();
				// Calling overridePendingTransition right after finish applies the custom
				// animation to leaving this screen.
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
				break;
			case R.id.sc_rb:
				mContent = new ShopFragment();
				switchContent(mContent);
				break;
			case R.id.dd_rb:
				mContent = new OrderFragment();
				switchContent(mContent);
				break;
			case R.id.fwd_rb:
				mContent = new ServerFragment();
				switchContent(mContent);
				break;
			case R.id.me_rb:
				mContent = new MeFragment();
				switchContent(mContent);
				break;
			default:
				break;
			}

		}
	};

	private void initFragment(Bundle savedInstanceState) {
		// After recreation, the fragment manager returns the fragment that was stored in the
		// bundle, and the flag-based choice below is skipped.
		if (savedInstanceState != null) {
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		}
		if (mContent == null) {
			if("sc".equals(flag)){
				sc_rb.setChecked(true);
				mContent = new ShopFragment();
			}else if("order".equals(flag)){
				dd_rb.setChecked(true);
				mContent = new OrderFragment();
			}else if("server".equals(flag)){
				fwd_rb.setChecked(true);
				mContent = new ServerFragment();
			}else if("me".equals(flag)){
				me_rb.setChecked(true);
				mContent = new MeFragment();
			}else if("customer".equals(flag)){
				mContent = new MyCustomerFragment();
			}else if("price".equals(flag)){
				mContent = new PriceManagerFragment();
			}else if("mymessage".equals(flag)){
				mContent = new MyMessageFragment();
			}
		}

		// replace removes whatever fragment the container held, and no back stack entry is added.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.msg_flt, mContent).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With no fragment back stack, Back does not step through fragments; it always goes to
		// MainActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			System.gc();
			Intent intent=new Intent(this,MainActivity.class);
			
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		
	}
	/**
	 * Updating mContent before the commit keeps it equal to the fragment on screen.
	 */
	public void switchContent(Fragment fragment) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.msg_flt, fragment).commit();
	}
}

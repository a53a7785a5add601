package com.qualator.yb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.qr_codescan.MipcaActivityCapture;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.qualator.base.MyApplication;
import com.qualator.po.AppVersionBean;
import com.qualator.util.BadgeView;
import com.qualator.util.ExampleUtil;
import com.qualator.util.GsonTools;
import com.qualator.util.MyNetWorkUtils;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;
import com.qualator.yb.downloadapp.NotificationUpdateActivity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class MainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	private BadgeView badge;

	private int customerId = 0;
	private int dealerId = 0;
	private ImageView topButton, msg_image, yb_icon;
	private TextView sys, msg_text;

	private LinearLayout msg_lin, my_service_order, my_order, my_info, shop,
			my_customer, price_manager;

	private AppVersionBean versionBean = new AppVersionBean();
	private static final int SCANNING_REQUEST_CODE = 1;

	private MyApplication application;
	private static final int MSG_SET_TAGS = 1002;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		MyApplication.getApplication().addActivity(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d1121b"));
		}

		application = (MyApplication) getApplication();

		customerId = SharedPreferencesUtils.getInt(getApplicationContext(),
				"customerId", 0);
		dealerId = SharedPreferencesUtils.getInt(getApplicationContext(),
				"dealerId", 0);
		topButton = (ImageView) findViewById(R.id.topButton);
		msg_image = (ImageView) findViewById(R.id.msg_image);
		yb_icon = (ImageView) findViewById(R.id.yb_icon);
		sys = (TextView) findViewById(R.id.sys);
		msg_text = (TextView) findViewById(R.id.msg_text);
		my_service_order = (LinearLayout) findViewById(R.id.my_service_order);
		msg_lin = (LinearLayout) findViewById(R.id.msg_lin);
		my_order = (LinearLayout) findViewById(R.id.my_order);
		my_info = (LinearLayout) findViewById(R.id.my_info);
		shop = (LinearLayout) findViewById(R.id.shop);
		my_customer = (LinearLayout) findViewById(R.id.my_customer);
		price_manager = (LinearLayout) findViewById(R.id.price_manager);
		my_service_order.setOnClickListener(this);
		my_order.setOnClickListener(this);
		my_info.setOnClickListener(this);
		shop.setOnClickListener(this);
		my_customer.setOnClickListener(this);
		price_manager.setOnClickListener(this);
		topButton.setOnClickListener(this);
		sys.setOnClickListener(this);
		msg_lin.setOnClickListener(this);
		yb_icon.setOnClickListener(this);
		initRightMenu();

		getMessageNum();

		initJpush();
		setTag(String.valueOf(customerId));
	}

	private void initJpush() {
		JPushInterface.init(getApplicationContext());
		JPushInterface.resumePush(getApplicationContext());
	}

	
	private void setTag(String shopId){
		// 检查 tag 的有效性
		String tag = shopId;
		if (TextUtils.isEmpty(tag)) {
			Toast.makeText(this, "tag不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// ","隔开的多个转换成 Set
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItem : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItem)) {
				Toast.makeText(this, "格式不对", Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItem);
		}

		//调用JPush API设置Tag
		handler.sendMessage(handler.obtainMessage(MSG_SET_TAGS, tagSet));
	}
	// 在指定视图上显示消息数角标
	private void ChatBadgeViewNotify(View view,String message_nums) {
		badge=new BadgeView(this, view);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//设置显示的位置
		badge.setText(message_nums);//设置显示的内容
		badge.show();//显示显示Badge
	}

	private void initRightMenu() {
		Fragment mFrag = new MenuRightFragment();
		setBehindContentView(R.layout.left_menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_left_menu_frame, mFrag).commit();
		SlidingMenu menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.setSecondaryShadowDrawable(R.drawable.shadow);
		menu.setSecondaryMenu(R.layout.right_menu_frame);
	}

	public void onClick(View v) {
		boolean netFlag = MyNetWorkUtils.isOpenNetwork(getApplicationContext());
		switch (v.getId()) {
		case R.id.topButton:
			showLeftMenu(topButton);
			break;
		case R.id.sys:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent();
				i.setClass(MainActivity.this, MipcaActivityCapture.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(i, SCANNING_REQUEST_CODE);
			}
			break;
		case R.id.yb_icon:
			int code = (int) UIUtiles.getVerCode(UIUtiles.getContext());
			getVersion(code);
			break;
		case R.id.msg_lin:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "mymessage");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		case R.id.my_service_order:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "server");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			
			break;
		case R.id.my_order:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "order");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		case R.id.my_info:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "me");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		case R.id.shop:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "sc");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		case R.id.my_customer:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "customer");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		case R.id.price_manager:
			if(!netFlag){
				UIUtiles.showToast("网络不可用");
			}else{
				Intent i = new Intent(MainActivity.this, WebViewActivity.class);
				i.putExtra("flag", "price");
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				String messageContext = (String) msg.obj;

				try {
					
					JSONObject jsonObject = new JSONObject(messageContext);
					if(Integer.parseInt(jsonObject.get("errcode").toString())>=0){
						String message_nums = jsonObject.get("count").toString();
						if(Integer.parseInt(message_nums)>0){
							ChatBadgeViewNotify(msg_lin,message_nums);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				// 检查更新时已离开该页面：不再弹框
				if (isFinishing()) {
					break;
				}
				String versionContext = (String) msg.obj;

				try {
					JSONObject jsonObject = new JSONObject(versionContext);
					if(Integer.parseInt(jsonObject.get("errcode").toString())>=0){
						versionBean = GsonTools.changeGsonToBean(versionContext, AppVersionBean.class);
					}else{
						versionBean = new AppVersionBean();
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtiles.showToast("网络连接异常");
					break;
				}

				if (versionBean.getData() != null && versionBean.getData().getVerId() != 0) {
					showUpdateDialog();
				} else {
					UIUtiles.showToast("当前版本为最新版本，无需更新");
				}

				break;
			case 6:
				UIUtiles.showToast("网络连接异常");
				break;
			case MSG_SET_TAGS:
				Log.d("JPush", "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			default:
				break;
			}
		}
	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i("JPush", logs);
				break;
						
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i("JPush", logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					handler.sendMessageDelayed(handler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i("JPush", "No network");
				}
				break;
			
			default:
				logs = "Failed with errorCode = " + code;
				Log.e("JPush", logs);
			}
		}
		
	};
	
	
	public void getVersion(final int code) {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String result = MyNetWorkUtils.getRequest(
						"https://mobile.example/Web/CheckUpdate.aspx?sub=1&&currentVerId="+code, param);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		});
	}

	public void getMessageNum() {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String result = MyNetWorkUtils.getRequest(
						"https://mobile.example/Web/customer/MessagePage.aspx?sub=1&cusId="+customerId+"&did="+dealerId, param);
				
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String a = bundle.getString("result");
				if(a.contains("id")){
					Intent i = new Intent(MainActivity.this, CustomerInfoActivity.class);
					i.putExtra("eid", a);
					System.out.println(a);
					startActivity(i);
					finish();
					overridePendingTransition(R.anim.enter_anim,R.anim.exit_anim);
				}else{
					UIUtiles.showToast("请扫描本公司客户二维码");
				}
			}
		    break;
		default:
			break;
		}
	}
	
	
	private void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(MainActivity.this,
								NotificationUpdateActivity.class);
						startActivity(it);
						application.getMyApp().setDownloadUrl(
								versionBean.getData().getDownloadUrl());
						application.getMyApp().setDownload(true);
					}
				}).setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}
	
	public void showLeftMenu(View view) {
		this.getSlidingMenu().showMenu();
	}

	 private  long mExitTime;  
	  
	 @Override  
	    public boolean onKeyDown(int keyCode, KeyEvent event) {  
	        if ((keyCode == KeyEvent.KEYCODE_BACK)){  
	            if((System.currentTimeMillis()-mExitTime) > 2000){  
	               
	                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
	                mExitTime = System.currentTimeMillis();  
	  
	            } else {  
	                MyApplication.getApplication().AppExit();  
	            }  
	            return true;  
	        }  
	        return super.onKeyDown(keyCode, event);  
	    } 
	
	
}

/*
 * Shows one customer's name, phone, cash amount and note. initData reads the customer and dealer
 * ids from shared preferences and the eid from the launching intent, then getCustomerInfo fetches
 * the employee page on a background thread. The reply reaches the handler, which runs on the main
 * thread, parses the JSON into customerBean and fills the four text views. Both the top button and
 * the back key open MainActivity and finish this screen.
 */
package com.qualator.yb;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.qualator.base.MyApplication;
import com.qualator.po.CustomerBean;
import com.qualator.util.GsonTools;
import com.qualator.util.HttpHelper;
import com.qualator.util.MyNetWorkUtils;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户信息
 *
 */
public class CustomerInfoActivity extends FragmentActivity implements
		View.OnClickListener {
	private ImageView topButton;
	private TextView topTv;
	private TextView name_value;
	private TextView phone_value;
	private TextView money_value;
	private TextView illustrate_value;
	/**
	 * Launching intent, kept after initData reads the eid extra from it.
	 */
	private Intent i;
	/**
	 * The launching intent's eid extra, minus its first three characters; empty means no lookup is
	 * made.
	 */
	private String eid = "";
	private int customerId = 0;
	private int dealerId = 0;
	/**
	 * Starts as an empty bean so the getData null check in the handler works before any reply
	 * arrives.
	 */
	private CustomerBean customerBean = new CustomerBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_info);
		MyApplication.getApplication().addActivity(this);
		// On KitKat and later the status and navigation bars are made translucent and tinted red
		// through SystemBarTintManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();

			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(true);
			tintManager.setTintColor(Color.parseColor("#d1121b"));
		}
		topButton = (ImageView) this.findViewById(R.id.topButton);
		topTv = (TextView) this.findViewById(R.id.topTv);
		name_value = (TextView) this.findViewById(R.id.name_value);
		phone_value = (TextView) this.findViewById(R.id.phone_value);
		money_value = (TextView) this.findViewById(R.id.money_value);
		illustrate_value = (TextView) this.findViewById(R.id.illustrate_value);

		topButton.setImageResource(R.drawable.arr_l);
		topTv.setText("客户信息");
		topButton.setOnClickListener(this);
		// Views are bound before initData so the handler can fill them once the reply arrives.
		initData();

	}

	/**
	 * 数据初始化
	 */
	public void initData() {
		// Both ids default to 0 when never stored, and 0 is still sent in the query.
		customerId = SharedPreferencesUtils.getInt(getApplicationContext(),
				"customerId", 0);
		dealerId = SharedPreferencesUtils.getInt(getApplicationContext(),
				"dealerId", 0);
		i = getIntent();
		// The eid extra must exist and be at least three characters long, or substring throws and
		// onCreate fails; "abc123" becomes "123".
		eid = i.getStringExtra("eid").substring(3);
		System.out.println(eid);
		if (!"".equals(eid)) {
			getCustomerInfo();
		}
	}

	/**
	 * 获取用户信息
	 */
	public void getCustomerInfo() {
		// The request runs off the main thread, and only a non-empty reply is passed on as a
		// what=1 message.
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String url = HttpHelper.EMPLOYEEPAGE + "?sub=1&eid=" + eid
						+ "&cusId=" + customerId + "&did=" + dealerId;
				String strResult = MyNetWorkUtils.getRequest(url, param);
				// An empty or null reply sends nothing, so the screen stays blank and no toast
				// appears.
				if (!TextUtils.isEmpty(strResult)) {
					Message msg = handler.obtainMessage();
					msg.obj = strResult;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}
	/**
	 * Created with the default constructor while the activity is built, so it is bound to the main
	 * looper and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(android.os.Message msg) {
			String strResult;
			switch (msg.what) {
			case 1:
				strResult = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(strResult);
					// A negative errcode means no customer. A missing errcode or invalid JSON
					// falls into the catch, which tells the user the lookup failed.
					if (Integer.parseInt(obj.get("errcode").toString()) >= 0) {
						// Gson fills the whole bean from the reply; the fields shown below come
						// from getData.
						customerBean = GsonTools.changeGsonToBean(strResult, CustomerBean.class);
					} else {
						UIUtiles.showToast("未找到客户");
					}

				} catch (Exception e) {
					e.printStackTrace();
					UIUtiles.showToast("网络连接异常");
				}
				// Runs whether or not parsing worked, so after a failure the views show the last
				// good bean, if any.
				if (customerBean.getData() != null) {
					name_value.setText(customerBean.getData().getEmployeeName());
					phone_value.setText(customerBean.getData().getMobile());
					// The amount is shown through String.valueOf, which prints the word null if it
					// is null.
					money_value.setText(String.valueOf(customerBean.getData().getPrice()));
					illustrate_value.setText(customerBean.getData().getDemo());
				}
				break;
			case 6:
				// Message code 6 shows the same network error toast as a failed parse.
				UIUtiles.showToast("网络连接异常");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topButton:
			// A new MainActivity is started rather than returning to the previous screen, and this
			// one is finished.
			Intent i = new Intent(CustomerInfoActivity.this, MainActivity.class);
			startActivity(i);
			finish();
			overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a key press acts, so holding back does not start MainActivity
		// again and again.
		if (event.getRepeatCount() == 0) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				System.gc();
				Intent i = new Intent(CustomerInfoActivity.this, MainActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
			}
		}
		// The event is still passed to the superclass after the switch to MainActivity.
		return super.onKeyDown(keyCode, event);
	}
}

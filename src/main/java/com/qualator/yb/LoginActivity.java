/*
 * Login screen. The user must retype the image code before an SMS code is requested, and then
 * submits the phone number with the SMS code. Both requests run on ThreadManager's pool through
 * post, and replies come back to the main thread through handler: what 1 for the SMS request, 2
 * for login. A successful login reply goes to loginResult, which opens the main screen or the
 * review screen; the zc link opens role selection instead.
 */
package com.qualator.yb;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.base.BaseActivity;
import com.qualator.base.MyApplication;
import com.qualator.util.Code;
import com.qualator.util.HttpHelper;
import com.qualator.util.MyNetWorkUtils;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;
import com.qualator.util.ValidateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车行登录：手机号 + 随机码 + 短信验证码
 */
public class LoginActivity extends BaseActivity {

	private EditText phone;
	private EditText et_phoneCode;
	private EditText yzm_code;
	private ImageView iv_showCode;
	private Button yzm_get;
	private Button che_commit;
	private TextView zc;
	/**
	 * The code in the bitmap now shown; it is refreshed with every new bitmap, because Code keeps
	 * only its latest code.
	 */
	private String realCode;

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_login);
		MyApplication.getApplication().addActivity(this);
		phone = (EditText) findViewById(R.id.phone);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCodes);
		iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
		yzm_code = (EditText) findViewById(R.id.yzm_code);
		yzm_get = (Button) findViewById(R.id.yzm_get);
		zc = (TextView) findViewById(R.id.zc);
		che_commit = (Button) findViewById(R.id.che_commit);

		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		iv_showCode.setOnClickListener(this);
		yzm_get.setOnClickListener(this);
		zc.setOnClickListener(this);
		che_commit.setOnClickListener(this);
	}

	@Override
	public void widgetClick(View v) {
		String mobile = phone.getText().toString();
		switch (v.getId()) {
		case R.id.iv_showCode:
			// 验证码
			iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			break;
		case R.id.yzm_get:
			if (!ValidateUtils.isMobile(mobile)) {
				UIUtiles.showToast("请填写正确的手机号");
			} else if (et_phoneCode.getText().toString().equals(realCode)) {
				// A new image code is issued before sending, so each image code allows only one
				// SMS request.
				iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
				realCode = Code.getInstance().getCode();
				getCode(mobile);
			} else {
				UIUtiles.showToast("随机码错误");
			}
			break;
		case R.id.che_commit:
			String vcode = yzm_code.getText().toString();
			// Empty is checked first so it gets its own message, although isMobile would reject it
			// too.
			if (mobile.isEmpty()) {
				UIUtiles.showToast("请填写手机号");
			} else if (!ValidateUtils.isMobile(mobile)) {
				UIUtiles.showToast("请填写正确的手机号");
			} else if (vcode.isEmpty()) {
				UIUtiles.showToast("请填写验证码");
			} else {
				login(mobile, vcode);
			}
			break;
		case R.id.zc:
			// 去注册
			startActivity(new Intent(this, RoleSelectActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Created on the main thread without a Looper argument, so messages are handled there. A
	 * negative errcode shows errmsg. Otherwise what 1 means the SMS was sent, and any other value
	 * is a login reply. A body that is not JSON, or one with missing keys, ends in the catch and
	 * shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				if (Integer.parseInt(object.get("errcode").toString()) < 0) {
					UIUtiles.showToast(object.get("errmsg").toString());
				} else if (msg.what == 1) {
					UIUtiles.showToast("已发送");
				} else {
					loginResult(object.getJSONObject("data"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 审核通过的车行保存 id 进入首页，审核中或被驳回的进入审核提示页
	 */
	private void loginResult(JSONObject data) throws JSONException {
		int customerId = data.getInt("CustomerID");
		int dealerId = data.getInt("DealerID");
		String status = data.getString("Status");
		Intent intent;
		// Status "1" stores both ids, which WebFragment later puts into its page URLs, and opens
		// MainActivity. Any other status opens ShtsActivity with the status, the Reject text
		// (empty when absent) and both ids as strings.
		if ("1".equals(status)) {
			SharedPreferencesUtils.saveInt(getApplicationContext(), "customerId", customerId);
			SharedPreferencesUtils.saveInt(getApplicationContext(), "dealerId", dealerId);
			intent = new Intent(this, MainActivity.class);
		} else {
			intent = new Intent(this, ShtsActivity.class);
			intent.putExtra("status", status);
			intent.putExtra("reject", data.optString("Reject"));
			intent.putExtra("cid", String.valueOf(customerId));
			intent.putExtra("did", String.valueOf(dealerId));
		}
		startActivity(intent);
		finish();
	}

	private void getCode(final String mobile) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("mobile", mobile);
			ob.put("typeId", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// what 1 sends the reply to the "sent" toast; typeId 1 and sub=1 are passed as they stand.
		post(HttpHelper.SENDVERIFYCODE + "?sub=1", ob, 1);
	}

	private void login(String mobile, String vcode) {
		JSONObject ob = new JSONObject();
		try {
			ob.put("mobile", mobile);
			ob.put("vcode", vcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(HttpHelper.DOLOGIN, ob, 2);
	}

	private void post(final String url, final JSONObject ob, final int what) {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				String result = MyNetWorkUtils.postRequest(url, ob);
				if (!TextUtils.isEmpty(result)) {
					// obtainMessage(what, obj) carries the body as msg.obj, which handleMessage
					// casts to String.
					handler.sendMessage(handler.obtainMessage(what, result));
				} else {
					// An empty result covers both network errors and non-200 replies.
					UIUtiles.showToast("网络连接异常");
				}
			}
		});
	}
}

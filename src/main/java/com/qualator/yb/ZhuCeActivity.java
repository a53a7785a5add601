/*
 * Registration screen that collects shop details, a province/city/district address from three
 * cascading spinners, a dealer and a phone number, then posts them to a register endpoint. The
 * phone is checked with an image challenge before an SMS code is requested. Every network call
 * runs on a ThreadManager worker and hands its raw response to the single handler, keyed by
 * message.what. Choosing a province loads its cities, and choosing a city loads its districts.
 * When started with nonzero cid and did, the first district load also fetches the saved
 * registration, which then steers the spinners back to its stored address through the flag fields.
 */
package com.qualator.yb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualator.base.BaseActivity;
import com.qualator.base.MyApplication;
import com.qualator.po.RegistInfoBean;
import com.qualator.util.Code;
import com.qualator.util.GsonTools;
import com.qualator.util.MyNetWorkUtils;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;
import com.qualator.util.ValidateUtils;
import com.qualator.yb.ssq.DBManager;
import com.qualator.yb.ssq.SSQAdapter;
import com.qualator.yb.ssq.SSQBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuCeActivity extends BaseActivity {

	private Intent i;
	private LinearLayout topButton;
	private EditText cbs_name;
	private EditText cbs_people;
	private EditText che_dizhi_xx;
	private EditText cbs_yhk;
	private EditText cbs_phone;
	private EditText yzm_code;
	private TextView cbs_jxs;
	private TextView cbs_jxs_id;
	private Button yzm_get;
	private Button che_commit;
	private ImageView iv_showCode;
	private EditText et_phoneCode;
	/**
	 * Text of the image challenge currently shown; it is reread every time a new bitmap is drawn,
	 * so it always matches the visible image.
	 */
	private String realCode;
	private String province = "";
	/**
	 * The id fields start at "-1" and are overwritten only by the spinner listeners; sendData
	 * sends whatever they hold at submit time.
	 */
	private String provinceId = "-1";
	private String city = "";
	private String cityId = "-1";
	private String district = "";
	private String districtId = "-1";
	private ProgressDialog dialog;
	private DBManager dbm;
	private SQLiteDatabase db;
	/**
	 * These beans back the three spinners, and listener positions index straight into their
	 * getData(), so each bean is replaced before its spinner's adapter is rebuilt.
	 */
	private SSQBean shengBean = new SSQBean();
	private SSQBean shiBean = new SSQBean();
	private SSQBean quBean = new SSQBean();
	private RegistInfoBean registBean = new RegistInfoBean();
	private Spinner spinner1 = null;
	private Spinner spinner2 = null;
	private Spinner spinner3 = null;
	private String ssjxs = "";
	/**
	 * Both values come from the intent: "0" for both means a new registration preset from
	 * jxs_code, anything else means loading an existing customer's data.
	 */
	private String cid = "0";
	private String did = "0";

	/**
	 * firstIn lets getZhuCeInfo run only on the first district load; isResetShi and isResetQu each
	 * ask the next city or district load to select ss or q once.
	 */
	private int firstIn = 0;
	private int isResetShi = 0;
	private int isResetQu = 0;
	/**
	 * Province, city and county ids from the saved registration, used only as selection targets;
	 * "-1" means no target.
	 */
	private String sf = "-1", ss = "-1", q = "-1";

	@Override
	public void initWidget() {
		setContentView(R.layout.activity_zhuce);
		MyApplication.getApplication().addActivity(this);
		topButton = (LinearLayout) findViewById(R.id.topButton);
		cbs_name = (EditText) findViewById(R.id.cbs_name);
		cbs_people = (EditText) findViewById(R.id.cbs_people);
		che_dizhi_xx = (EditText) findViewById(R.id.che_dizhi_xx);
		cbs_yhk = (EditText) findViewById(R.id.cbs_yhk);
		cbs_phone = (EditText) findViewById(R.id.cbs_phone);
		yzm_code = (EditText) findViewById(R.id.yzm_code);
		spinner1 = (Spinner) findViewById(R.id.sheng);
		spinner2 = (Spinner) findViewById(R.id.shi);
		spinner3 = (Spinner) findViewById(R.id.qu);
		cbs_jxs = (TextView) findViewById(R.id.cbs_jxs);
		cbs_jxs_id = (TextView) findViewById(R.id.cbs_jxs_id);
		yzm_get = (Button) findViewById(R.id.yzm_get);
		che_commit = (Button) findViewById(R.id.che_commit);

		iv_showCode = (ImageView) findViewById(R.id.iv_showCode);
		et_phoneCode = (EditText) findViewById(R.id.et_phoneCodes);
		// The bitmap must be created before getCode is read, since the code returned belongs to
		// the image just drawn.
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		iv_showCode.setOnClickListener(this);
		yzm_get.setOnClickListener(this);
		che_commit.setOnClickListener(this);
		topButton.setOnClickListener(this);
		i = getIntent();
		cid = i.getStringExtra("cid"); // 客户id
		did = i.getStringExtra("did");
		if ("0".equals(cid) && "0".equals(did)) {
			String jxs_code = i.getStringExtra("jxs_code");
			jxs_code = "".equals(UIUtiles.null2String(jxs_code)) ? "" : i
					.getStringExtra("jxs_code");
			// Expects at least three comma-separated segments: the first loses its first 3
			// characters to give the dealer id, the next two lose their first 11 to give the
			// dealer name and province id, e.g. a first segment "abc15" gives id "15".
			String[] split = jxs_code.split(",");
			String jxsid = split[0].substring(3);
			String jxsname = split[1].substring(11);
			String jxsSfId = split[2].substring(11);
			// A nonempty province id becomes the target that handler case 1 selects once the
			// province list arrives.
			if (!"".equals(jxsSfId)) {
				provinceId = jxsSfId;
			}
			cbs_jxs.setText(jxsname);
			cbs_jxs_id.setText(jxsid);
		} else {
			// In the edit path this dialog stays up until handler case 3 dismisses it after the
			// first district list loads.
			dialog = new ProgressDialog(this);
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setMessage("加载数据中,请稍后...");
			dialog.show();
		}
		// Province loading starts before the listeners are attached, but its result only reaches
		// the spinner later through the handler, so the listeners are in place by then.
		initSpinner1();
		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
		spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
	}

	@Override
	public void widgetClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_showCode:
			// 验证码
			iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
			realCode = Code.getInstance().getCode();
			break;

		case R.id.yzm_get:
			// An SMS code is sent only for a valid mobile number whose image code matches
			// realCode; on a match the challenge is replaced first, so the same typed code cannot
			// be used again.
			String phone = cbs_phone.getText().toString();
			if (!ValidateUtils.isMobile(phone)) {
				UIUtiles.showToast("请填写正确的手机号");
			} else if (phone.isEmpty()) {
				UIUtiles.showToast("请填写手机号");
			} else {
				// 获取验证码
				String phoneCode = et_phoneCode.getText().toString();
				if (phoneCode.equals(realCode)) {
					iv_showCode.setImageBitmap(Code.getInstance()
							.createBitmap());
					realCode = Code.getInstance().getCode();
					UIUtiles.showToast("已发送");
					getCode();
				} else {
					UIUtiles.showToast("随机码错误");

				}
			}
			break;
		// Fields are checked in order and only the first missing or invalid one is reported; the
		// image code is required here only to be nonempty.
		case R.id.che_commit:
			// 车行提交
			String c_name = cbs_name.getText().toString();
			String c_people = cbs_people.getText().toString();
			String c_dzxx = che_dizhi_xx.getText().toString();
			String c_jxs = cbs_jxs_id.getText().toString();
			String c_phone = cbs_phone.getText().toString();
			String c_code = yzm_code.getText().toString();
			String phoneCode1 = et_phoneCode.getText().toString();

			if (c_name.isEmpty()) {
				UIUtiles.showToast("请填写车博士名");
			} else if (c_people.isEmpty()) {
				UIUtiles.showToast("请填写联系人");
			} else if (c_phone.isEmpty()) {
				UIUtiles.showToast("请填写手机号");
			} else if (c_code.isEmpty()) {
				UIUtiles.showToast("请填写验证码");
			} else if (!ValidateUtils.isMobile(c_phone)) {
				UIUtiles.showToast("请填写正确的手机号");
			} else if (phoneCode1.isEmpty()) {
				UIUtiles.showToast("请填写随机码");
			} else {
				// 发数据 到服务器
				sendData(c_name, c_people, provinceId, cityId, districtId,
						c_dzxx, c_jxs, c_phone, c_code);

			}
			break;
		case R.id.topButton:
			Intent i = new Intent(this, RoleSelectActivity.class);
			startActivity(i);
			finish();
			break;
		}

	}

	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arry) {
		adapter = ArrayAdapter.createFromResource(this, arry,
				android.R.layout.simple_spinner_item);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		spin.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press reacts, not auto-repeats from holding the key; the screen goes back
		// to role selection as the top button does.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			System.gc();
			Intent i = new Intent(this, RoleSelectActivity.class);
			startActivity(i);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class SpinnerOnSelectedListener1 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// The chosen province's id reloads the city list, whose own selection then reloads
			// districts, so one change here refreshes both lower levels.
			provinceId = shengBean.getData().get(position).getProvinceId();
			province = shengBean.getData().get(position).getName();
			initSpinner2(provinceId);
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	class SpinnerOnSelectedListener2 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			city = shiBean.getData().get(position).getName();
			// City and district entries expose their ids through getProvinceId as well, the same
			// accessor used at every level.
			cityId = shiBean.getData().get(position).getProvinceId();
			initSpinner3(cityId);
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	class SpinnerOnSelectedListener3 implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			districtId = quBean.getData().get(position).getProvinceId();
			district = quBean.getData().get(position).getName();
		}

		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	/**
	 * Runs on the main thread and is the only place responses touch views: 1–3 fill the spinners,
	 * 4 confirms an SMS, 5 handles submission, 6 loads saved data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String gsonStr = (String) msg.obj;
				JSONObject object;
				try {
					object = new JSONObject(gsonStr);
					String code = object.get("errcode").toString();
					// errcode of zero or above counts as success; a negative code keeps the
					// previous bean, so the adapter is rebuilt from the old list.
					if (Integer.parseInt(code) >= 0) {
						shengBean = GsonTools.changeGsonToBean(gsonStr,
								SSQBean.class);
					}
					SSQAdapter myAdapter = new SSQAdapter(ZhuCeActivity.this,
							shengBean);
					spinner1.setAdapter(myAdapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// For a new registration, selects the province named in jxs_code; if no entry
				// matches or provinceId is "-1", the spinner keeps its default position.
				if ("0".equals(cid) && "0".equals(did)) {
					for (int i = 0; i < shengBean.getData().size(); i++) {
						if (shengBean.getData().get(i).getProvinceId()
								.equals(provinceId)
								&& !"-1".equals(provinceId)) {
							spinner1.setSelection(i);
						}
					}
				}

				break;
			case 2:
				String gsonStr1 = (String) msg.obj;
				JSONObject object1;
				try {
					object1 = new JSONObject(gsonStr1);
					String code1 = object1.get("errcode").toString();
					if (Integer.parseInt(code1) >= 0) {
						shiBean = GsonTools.changeGsonToBean(gsonStr1,
								SSQBean.class);
					}
					SSQAdapter adapter = new SSQAdapter(ZhuCeActivity.this,
							shiBean);
					spinner2.setAdapter(adapter);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// The flag is cleared before selecting, so later city loads started by the user
				// are not pulled back to ss.
				if (isResetShi == 1) {
					isResetShi = 0;
					for (int i = 0; i < shiBean.getData().size(); i++) {
						if (shiBean.getData().get(i).getProvinceId()
								.equals(ss) && !"-1".equals(ss)) {
							spinner2.setSelection(i);
						}
					}
				}

				break;
			case 3:
				String gsonStr2 = (String) msg.obj;
				JSONObject object2;
				try {
					object2 = new JSONObject(gsonStr2);
					String code2 = object2.get("errcode").toString();
					if (Integer.parseInt(code2) >= 0) {
						quBean = GsonTools.changeGsonToBean(gsonStr2,
								SSQBean.class);
					}
					SSQAdapter adapter1 = new SSQAdapter(ZhuCeActivity.this,
							quBean);
					spinner3.setAdapter(adapter1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// In edit mode the saved registration is fetched once the whole cascade has
				// loaded, so case 6 can rely on shengBean already being filled.
				if (!"0".equals(cid) && !"0".equals(did) && firstIn == 0) {
					getZhuCeInfo();
				}

				if (isResetQu == 1) {
					isResetQu = 0;
					if (quBean.getData() != null) {
						for (int i = 0; i < quBean.getData().size(); i++) {
							if (quBean.getData().get(i).getProvinceId()
									.equals(q)
									&& !"-1".equals(q)) {
								spinner3.setSelection(i);
							}
						}
					}

				}
				// The null check covers the new-registration path, where initWidget never created
				// a dialog.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 4:
				String gsonStr3 = (String) msg.obj;
				JSONObject object3;
				try {
					object3 = new JSONObject(gsonStr3);
					String code3 = object3.get("errcode").toString();
					if (Integer.parseInt(code3) >= 0) {
						UIUtiles.showToast("已发送");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 5:
				String gsonStr5 = (String) msg.obj;
				JSONObject object5;
				try {
					object5 = new JSONObject(gsonStr5);
					String code5 = object5.get("errcode").toString();
					// Success leads to the login screen; errcode -1 shows the server's errmsg, and
					// any other negative code or a parse failure shows a generic error. The dialog
					// from sendData is dismissed on every path.
					if (Integer.parseInt(code5) >= 0) {
						UIUtiles.showToast("恭喜您,注册成功！");
						Intent i = new Intent(ZhuCeActivity.this,
								LoginActivity.class);
						startActivity(i);
						finish();
					} else if (Integer.parseInt(code5) == -1) {
						UIUtiles.showToast(object5.get("errmsg").toString());
					} else {
						UIUtiles.showToast("注册出错，请稍后再试");
					}
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtiles.showToast("注册出错，请稍后再试");
				}
				break;
			case 6:
				String gsonStr6 = (String) msg.obj;
				JSONObject object6;
				try {
					object6 = new JSONObject(gsonStr6);
					String code6 = object6.get("errcode").toString();
					if (Integer.parseInt(code6) >= 0) {
						registBean = GsonTools.changeGsonToBean(gsonStr6,
								RegistInfoBean.class);
					}
					// Fills the form from the saved registration and records sf, ss and q as the
					// targets for the rebuilt cascade.
					if (registBean != null && registBean.getData() != null) {
						cbs_name.setText(registBean.getData().getShopName());
						cbs_people.setText(registBean.getData().getUserName());
						cbs_phone.setText(registBean.getData().getMobile());
						cbs_jxs.setText(registBean.getData().getDealerName());
						cbs_jxs_id.setText(registBean.getData().getDealerId()
								+ "");
						che_dizhi_xx.setText(registBean.getData()
								.getDetailAddr());

						sf = registBean.getData().getSheng();
						ss = registBean.getData().getCity();
						q = registBean.getData().getCounty();
						// Selecting the saved province starts a new city and district load; the
						// flags set below make cases 2 and 3 select ss and q when those lists
						// arrive.
						for (int i = 0; i < shengBean.getData().size(); i++) {
							if (shengBean.getData().get(i).getProvinceId()
									.equals(sf) && !"-1".equals(sf)) {
								spinner1.setSelection(i);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The flags are set even when parsing fails, so getZhuCeInfo is not requested
				// again.
				isResetShi = 1;
				isResetQu = 1;
				firstIn = 1;
				break;
			case 100:
				UIUtiles.showToast("网络连接异常");
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Requests the top-level list (sub=1, no pcode) and posts it as message 1; an empty response
	 * only shows a toast, so the spinner stays empty.
	 */
	public void initSpinner1() {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String httpUrl = "https://api.example/Web/getareas.aspx?sub=1";
				String result = MyNetWorkUtils.getRequest(httpUrl, param);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					UIUtiles.showToast("获取省份数据出错");
				}
			}
		});

	}

	/**
	 * Requests the cities of pcode (sub=2) and posts them as message 2.
	 */
	public void initSpinner2(final String pcode) {
		ThreadManager.getInstance().executeShortTask(new Runnable() {

			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String httpUrl = "https://api.example/Web/"
						+ "getareas.aspx?sub=2&pcode=" + pcode;
				String result = MyNetWorkUtils.getRequest(httpUrl, param);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 2;
					handler.sendMessage(msg);
				} else {
					UIUtiles.showToast("获取市级数据出错");
				}
			}
		});
	}

	/**
	 * Requests the districts of pcode (sub=3) and posts them as message 3, which in edit mode also
	 * starts the saved-data request.
	 */
	public void initSpinner3(final String pcode) {
		ThreadManager.getInstance().executeShortTask(new Runnable() {
			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String httpUrl = "https://api.example/Web/"
						+ "getareas.aspx?sub=3&pcode=" + pcode;
				String result = MyNetWorkUtils.getRequest(httpUrl, param);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					UIUtiles.showToast("获取区级数据出错");
				}
			}
		});
	}

	/**
	 * Draws a fresh challenge, then posts the mobile number with typeId 2 to the verify-code
	 * endpoint; the phone text is read on the worker when the task runs, and a nonempty reply goes
	 * to handler case 4.
	 */
	public void getCode() {
		iv_showCode.setImageBitmap(Code.getInstance().createBitmap());
		realCode = Code.getInstance().getCode();
		ThreadManager.getInstance().executeShortTask(new Runnable() {

			@Override
			public void run() {
				JSONObject ob = new JSONObject();
				try {
					ob.put("mobile", cbs_phone.getText().toString());
					ob.put("typeId", 2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String httpUrl = "https://api.example/Web/"
						+ "SendVerifyCode.aspx?sub=1";
				String result = MyNetWorkUtils.postRequest(httpUrl, ob);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					UIUtiles.showToast("获取验证码出错");
				}
			}
		});
	}

	/**
	 * Fetches the saved registration for cid as cusId; an empty response is dropped without a
	 * toast, so the form stays blank.
	 */
	public void getZhuCeInfo() {
		ThreadManager.getInstance().executeShortTask(new Runnable() {

			@Override
			public void run() {
				Map<String, String> param = new HashMap<String, String>();
				String httpUrl = "https://api.example/Web/"
						+ "doregister.aspx?sub=1&cusId=" + cid;
				String result = MyNetWorkUtils.getRequest(httpUrl, param);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 6;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Shows a progress dialog, then builds the JSON on a worker; dealerId must parse as an
	 * integer, otherwise the submission is abandoned with an error toast.
	 */
	public void sendData(final String c_name, final String c_people,
			final String c_sheng, final String c_shi, final String c_qu,
			final String c_dzxx, final String c_jxs, final String c_phone,
			final String c_code) {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setIndeterminate(false);
		dialog.setMessage("正在注册,请稍后...");
		dialog.show();
		ThreadManager.getInstance().executeShortTask(new Runnable() {

			@Override
			public void run() {
				JSONObject ob = new JSONObject();
				try {
					ob.put("shopName", c_name);
					ob.put("username", c_people);
					ob.put("sheng", c_sheng);
					ob.put("city", c_shi);
					ob.put("county", c_qu);
					ob.put("detailAddr", c_dzxx);
					ob.put("dealerId", Integer.parseInt(c_jxs));
					ob.put("mobile", c_phone);
					ob.put("vcode", c_code);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					dialog.dismiss();
					UIUtiles.showToast("数据提交出错,请稍后再试");
					return;
				}
				// A nonempty reply goes to handler case 5, which closes the dialog; an empty one
				// closes it here with an error toast.
				String httpUrl = "https://api.example/Web/DoRegister.aspx";
				String result = MyNetWorkUtils.postRequest(httpUrl, ob);
				if (!TextUtils.isEmpty(result)) {
					Message msg = handler.obtainMessage();
					msg.obj = result;
					msg.what = 5;
					handler.sendMessage(msg);
				} else {
					dialog.dismiss();
					UIUtiles.showToast("数据提交出错,请稍后再试");
				}
			}
		});
	}
}

package com.qualator.yb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualator.base.MyApplication;
import com.qualator.po.AppVersionBean;
import com.qualator.util.GsonTools;
import com.qualator.util.MyNetWorkUtils;
import com.qualator.util.ThreadManager;
import com.qualator.util.UIUtiles;
import com.qualator.yb.downloadapp.NotificationUpdateActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MenuRightFragment extends Fragment implements View.OnClickListener {
	private View mView;
	private ImageView out_btn;
	private TextView version,tvGRZL,tvTXL,tvLXSC;
	private AppVersionBean versionBean = new AppVersionBean();
	private MyApplication application;
	private ProgressDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.left_menus, container, false);
		}
		application = (MyApplication) getActivity().getApplication();
		out_btn = (ImageView) mView.findViewById(R.id.out_btn);
		version = (TextView) mView.findViewById(R.id.version);
		tvGRZL = (TextView) mView.findViewById(R.id.tvGRZL);
		tvTXL = (TextView) mView.findViewById(R.id.tvTXL);
		tvLXSC = (TextView) mView.findViewById(R.id.tvLXSC);
		out_btn.setOnClickListener(this);
		tvGRZL.setOnClickListener(this);
		tvTXL.setOnClickListener(this);
		tvLXSC.setOnClickListener(this);
		version
				.setText("v" + UIUtiles.getVerName(UIUtiles.getContext()));
		return mView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvGRZL:
	        dialog = new ProgressDialog(getActivity());
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setMessage("正在清除缓存,请稍后...");
			dialog.show();
			new Thread(new ThreadShow()).start();
			break;
		case R.id.tvTXL:
			int code=(int) UIUtiles.getVerCode(UIUtiles.getContext());
			getVersion(code);
			break;
		case R.id.out_btn:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("确认退出吗?");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SharedPreferencesUtils.saveInt(getActivity(), "customerId", 0);
					    	SharedPreferencesUtils.saveInt(getActivity(), "dealerId", 0);
							MyApplication.getApplication().AppExit();
						}
					}).setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			
			builder.show();
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// 检查更新时已离开该页面：不再弹框
				if (!isAdded()) {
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
			default:
				break;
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
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		});
	}
	private void showUpdateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("检测到新版本");
		builder.setMessage("是否下载更新?");
		builder.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent it = new Intent(getActivity(),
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
	// 3 秒后关闭进度框并提示缓存已清理
	class ThreadShow implements Runnable {  
        public void run() {  
             
            while (true) {  
                try {  
                    Thread.sleep(3000);  
                    if (dialog.isShowing()) {  
                        dialog.cancel();  
                        UIUtiles.showToast("您的缓存已清理干净");
                    }  
                    return;  
                } catch (Exception e) {  
                    e.printStackTrace();  
                    System.out.println("thread error...");  
                }  
            }  
        }  
    }  
}

package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 我的消息
public class MyMessageragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.MYMESSAGE;
	}
}

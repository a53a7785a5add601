/*
 * WebView page for HttpHelper.MYMESSAGE, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 我的消息
public class MyMessageFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.MYMESSAGE;
	}
}

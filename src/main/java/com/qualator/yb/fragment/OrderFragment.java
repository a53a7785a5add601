/*
 * WebView page for HttpHelper.ORDER, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 普通购买单
public class OrderFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.ORDER;
	}
}

/*
 * WebView page for HttpHelper.SERVERORDER, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 试用单
public class ServerFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.SERVERORDER;
	}
}

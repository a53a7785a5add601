/*
 * WebView page for HttpHelper.Me, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 我的信息
public class MeFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.Me;
	}
}

/*
 * WebView page for HttpHelper.MYCUSTOMER, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 我的客户
public class MyCustomerFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.MYCUSTOMER;
	}
}

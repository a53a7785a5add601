/*
 * WebView page for HttpHelper.SHOP, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 商城
public class ShopFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.SHOP;
	}
}

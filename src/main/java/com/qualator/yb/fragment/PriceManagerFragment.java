/*
 * WebView page for HttpHelper.PRODUCTMANAGER, with WebFragment adding the saved ids.
 */
package com.qualator.yb.fragment;

import com.qualator.util.HttpHelper;

// 导购员商品预览
public class PriceManagerFragment extends WebFragment {

	@Override
	protected String getUrl() {
		return HttpHelper.PRODUCTMANAGER;
	}
}

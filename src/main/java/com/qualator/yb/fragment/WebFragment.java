/*
 * Base for screens that are web pages. Subclasses supply only getUrl, and onCreateView loads that
 * address in a WebView with JavaScript on, links kept in the same view, and a progress bar that
 * hides at 100.
 */
package com.qualator.yb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualator.yb.R;
import com.qualator.yb.SharedPreferencesUtils;

/**
 * 网页 Fragment 的基类：在 WebView 中打开当前车行的页面，进度条跟随加载进度
 */
public abstract class WebFragment extends Fragment {

	/**
	 * 页面地址（HttpHelper 中的常量）
	 */
	protected abstract String getUrl();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment1, container, false);
		final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
		WebView web = (WebView) view.findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		// 链接在本 WebView 中打开
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// Any value below 100 shows the bar again, so the next page load brings it back.
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		int customerId = SharedPreferencesUtils.getInt(getActivity(), "customerId", 0);
		int dealerId = SharedPreferencesUtils.getInt(getActivity(), "dealerId", 0);
		// The ids saved at login are appended as a query: ids 5 and 3 give
		// getUrl()+"?cusId=5&did=3". Before login, both are 0.
		web.loadUrl(getUrl() + "?cusId=" + customerId + "&did=" + dealerId);
		return view;
	}
}

/*
 * Base for activities without a title bar: onCreate removes the title, then calls initWidget, and
 * every click on a view given this as its listener is passed to widgetClick.
 */
package com.qualator.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 无标题栏的 Activity 基类：子类在 initWidget 中初始化控件，在 widgetClick 中处理点击。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, which subclasses call inside initWidget, so it comes
		// after super.onCreate and before initWidget.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initWidget();
	}

	public abstract void initWidget();

	public abstract void widgetClick(View v);

	@Override
	public void onClick(View v) {
		widgetClick(v);
	}
}

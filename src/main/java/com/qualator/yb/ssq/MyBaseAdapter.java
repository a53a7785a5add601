/*
 * Generic list adapter that hands layout choice, holder creation, view lookup and data binding to
 * subclasses through abstract hooks. getView gets a holder from getHolder, inflates getLayout and
 * runs initViews once for each new row, then calls initData for every row.
 */
package com.qualator.yb.ssq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 自定义通用adapter，支持ViewHolder机制
 * 
 * @param <T>
 *            list的数据类型
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	/* 上下文环境 */
	public Context context;
	/* list datas */
	public List<T> adapterData;
	/* 布局解析器 */
	protected LayoutInflater inflater;

	public MyBaseAdapter(Context context, List<T> adapterData) {
		this.context = context;
		this.adapterData = adapterData;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		// When isReuse returns false, every call inflates a fresh row and never stores the holder
		// as a tag, so convertView is ignored.
		if (isReuse()) {
			if (convertView == null) {
				holder = getHolder();
				convertView = inflater.inflate(getLayout(), null);
				initViews(holder, position, convertView);
				convertView.setTag(holder);
			} else {
				// The recycled row must have been built here with reuse on, or the tag cast fails.
				holder = (BaseViewHolder) convertView.getTag();
			}
		} else {
			holder = getHolder();
			convertView = inflater.inflate(getLayout(), null);
			initViews(holder, position, convertView);
		}
		// Runs for new and recycled rows alike, so initData must reset every field it sets, or
		// values from an earlier position stay visible.
		initData(holder, position, convertView);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return adapterData == null ? 0 : adapterData.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getData() {
		return adapterData;
	}

	/**
	 * 设置更新的数据
	 * 
	 * @param data
	 */
	public void setData(List<T> data) {
		// Only swaps the reference; the list redraws after notifyDataSetChanged.
		this.adapterData = data;
	}

	/**
	 * 获取当前的布局文件id
	 */
	protected abstract int getLayout();

	/**
	 * 是否重用convertView
	 */
	protected abstract boolean isReuse();

	/**
	 * 返回继承了BaseViewHolder的自定义ViewHolder
	 */
	protected abstract BaseViewHolder getHolder();

	/**
	 * 初始化ViewHolder中的view
	 * 
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	protected abstract void initViews(BaseViewHolder holder, int position, View convertView);

	/**
	 * 对ListView进行数据适配
	 * 
	 * @param holder
	 * @param position
	 * @param convertView
	 */
	protected abstract void initData(BaseViewHolder holder, int position, View convertView);

	/**
	 * Empty base type; subclasses add their view fields, and initViews and initData cast the
	 * holder back.
	 */
	public static class BaseViewHolder {
	}
}

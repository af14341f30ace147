package com.galrebex.volunteer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over mDatas. Subclasses build a row in createView and bind it in fillDataToView;
 * getView reuses a given row and always binds it.
 */
public abstract class GenerateListViewBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas = new ArrayList<T>();

	public GenerateListViewBaseAdapter(Context context) {
		mContext = context;
	}

	protected LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(mContext);
	}

	protected abstract View createView(int position);

	protected abstract void fillDataToView(View convertView, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = createView(position);
		}
		fillDataToView(convertView, position);
		return convertView;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the rows with a copy of datas; null leaves the list empty.
	 */
	public void setDataList(List<T> datas) {
		mDatas.clear();
		addDatas(datas);
	}

	public void addData(T data) {
		mDatas.add(data);
	}

	public void addData(T data, int index) {
		mDatas.add(index, data);
	}

	/**
	 * Appends datas; null is ignored.
	 */
	public void addDatas(List<T> datas) {
		if (datas != null) {
			mDatas.addAll(datas);
		}
	}

	public void addDatasAtFoot(List<T> datas) {
		addDatas(datas);
	}

	public void clear() {
		mDatas.clear();
	}

	public void delete(int position) {
		mDatas.remove(position);
	}
}

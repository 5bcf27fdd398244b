/*
 * Serves each string of the given list as one inflated text row; the count, the item and the id
 * all come straight from the list and the position.
 */
package com.galrara.video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norsatec.video.R;

import java.util.List;

/**
 * One text row per string, e.g. the play addresses of a video.
 */
public class TextViewAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater inflater;

	public TextViewAdapter(Context context, List<String> list) {
		// Keeps the caller's list rather than a copy, and it must not be null, since getCount
		// reads its size.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows scrolled off
		// screen are not reused.
		View view = inflater.inflate(R.layout.textview, null);
		TextView textView = (TextView) view.findViewById(R.id.tv);
		textView.setText(list.get(position));
		return view;
	}
}

/*
 * Shows watch-history records with picture, name, episode and watch time, and lets each row delete
 * its record after a confirmation dialog. Deletion goes through DBHelper.deleteById. On success
 * the screen reloads through the static HistoryActivity.instance, so that activity must be alive
 * while this adapter is in use.
 */
package com.galrara.video.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatec.video.R;
import com.galrara.video.HistoryActivity;
import com.galrara.video.bean.HistoryBean;
import com.galrara.video.db.DBHelper;
import com.galrara.video.utils.MyUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	private ViewHolder holder;
	private LayoutInflater inflater;
	private Context context;
	private Dialog dialog;
	private DBHelper dbHelper;
	
	private List<HistoryBean> list;
	public HistoryAdapter(Context mContext,List<HistoryBean> list){
		this.context = mContext;
		this.list = list;
		inflater = LayoutInflater.from(context);
		dbHelper = new DBHelper(context);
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

	/**
	 * Replaces the held list reference and redraws.
	 */
	public void notifityDataChange(List<HistoryBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated only when convertView is null, and its
		// ViewHolder rides in the view tag so later binds skip the view lookups.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.history_item, null);
			holder = new ViewHolder();
			holder.iconImageView = (ImageView) convertView.findViewById(R.id.history_img);
			holder.nameTextView = (TextView)convertView.findViewById(R.id.history_name);
			holder.timeTextView = (TextView)convertView.findViewById(R.id.history_time);
			holder.otherTextView = (TextView)convertView.findViewById(R.id.history_other);
			holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.button_deleted);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final HistoryBean bean = list.get(position);
		// The picture is fetched through MyUtils.getHttpBitmap on every bind, including rebinds of
		// recycled rows.
		holder.iconImageView.setImageBitmap(MyUtils.getHttpBitmap(bean.getMoviePic()));
		holder.nameTextView.setText(bean.getMovieName());
		holder.otherTextView.setText(bean.getMovieAnth());
		holder.timeTextView.setText("观看时间："+bean.getTime());
		// The listener is set again on each bind, so a recycled row deletes the bean now at its
		// position and not the one it showed first.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteDialog(bean);
			}
		});
		return convertView;
	}
	
	private void deleteDialog(final HistoryBean bean){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除提示");
		builder.setMessage("确定删除记录："+bean.getMovieName());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int id = bean.getId();
				// Only a result above zero counts as success and triggers the reload; otherwise a
				// failure toast is shown.
				int flag = dbHelper.deleteById(id);
				if(flag>0){
					MyUtils.showMsg(context, "删除成功！", Toast.LENGTH_SHORT);
					HistoryActivity.instance.refreshListView();
					dialog.dismiss();
				}else{
					MyUtils.showMsg(context, "删除失败！", Toast.LENGTH_SHORT);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The built dialog is kept in the field, while the click callbacks dismiss through their
		// own dialog parameter, which shadows it.
		dialog = builder.create();
		dialog.show();
	}
	
	private class ViewHolder{
		private ImageView iconImageView;
		private LinearLayout deleteLayout;
		private TextView nameTextView;
		private TextView timeTextView;
		private TextView otherTextView;
	}
}

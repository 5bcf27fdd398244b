/*
 * Lists the episodes of one title as clickable text rows and turns a click into playback. A click
 * resolves the episode's vid into play addresses with JSONUtil.getPlayAddress on a worker thread.
 * It then builds a HistoryBean from the shared MovieDetailBean and posts a start of PlayActivity
 * to the handler. The fields anth, vid and addrList are written by those worker threads and later
 * read on the UI thread. A second path, getData then handler message 0 then showDialog, shows a
 * progress dialog, fetches the address list and lets the user pick one address from a dialog.
 */
package com.galrara.video.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.norsatec.video.R;
import com.galrara.video.PlayActivity;
import com.galrara.video.bean.HistoryBean;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.bean.MovieSetBean;
import com.galrara.video.bean.PlayAddressBean;
import com.galrara.video.utils.JSONUtil;
import com.galrara.video.utils.MyUtils;

import java.util.List;

public class AnthoAdapter extends BaseAdapter{
	private Context context;  
	private List<MovieSetBean> list;
	private LayoutInflater inflater;
	private PopupWindow popupWindow;
	/**
	 * Episode title and vid of the most recent lookup; worker threads set them, and showDialog's
	 * row click copies them into the history record.
	 */
	private String anth;
	private String vid;
	/**
	 * Addresses from the last lookup that returned a bean; getData stores them before sending
	 * message 0, which hands them to showDialog.
	 */
	private List<String> addrList;
	private HistoryBean historyBean;
	private Dialog dialog;
	private TextViewAdapter adapter;
	private MovieDetailBean detailBean;
	//进度条
	private ProgressDialog progressDialog;
	
	public AnthoAdapter(Context mContext,List<MovieSetBean> list,PopupWindow popupWindow,MovieDetailBean detailBean){
		this.context = mContext;
		this.list = list;
		this.popupWindow = popupWindow;
		this.detailBean = detailBean;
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
		// Inflates a new row on every call and ignores convertView, so each row gets its own
		// listener bound to its own bean.
		View textView = inflater.inflate(R.layout.movie_textview, null);
		TextView leveTextView = (TextView) textView.findViewById(R.id.leve_tv);
		final MovieSetBean bean = list.get(position);
		leveTextView.setText(bean.getTt());
		leveTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lookup runs on a worker thread, and PlayActivity is started through the
				// handler, on the UI thread, once getPlayAddress returns.
				new Thread(new Runnable() {
					@Override
					public void run() {
						anth = bean.getTt();
						vid = bean.getVid();
						String url = "http://vv.video.qq.com/geturl?otype=json&vid="+bean.getVid()+"&format=100001";
						PlayAddressBean addressBean = JSONUtil.getPlayAddress(url, context);
						// The list holds the main address first whenever the lookup found one.
						if(addressBean!=null && addressBean.getAddressList()!=null){
							addrList = addressBean.getAddressList();
							String playUrl = addrList.get(0);
							historyBean = new HistoryBean();

							historyBean.setMovieName(detailBean.getMovieName());
							historyBean.setMoviePic(detailBean.getMovieImage());
							historyBean.setMovieAnth(anth);
							// The history record keeps the vid in its play URL field, while the
							// resolved address travels separately in the "url" extra.
							historyBean.setPlayUrl(vid);
							final Intent intent = new Intent();
							intent.putExtra("url", playUrl);
							intent.putExtra("bean", historyBean);
							intent.setClass(context, PlayActivity.class);
							handler.post(new Runnable() {
								@Override
								public void run() {
									context.startActivity(intent);
								}
							});
						}else{
							// A failed lookup only shows a short toast, and no activity starts.
							MyUtils.showMsg(context, "数据加载失败...", Toast.LENGTH_SHORT);
						}
					}
				}).start();
			}
		});
		return textView;
	}
	
	/**
	 * Shows every address in a dialog; tapping one starts PlayActivity with that address and the
	 * current anth and vid, then dismisses the dialog. Each call replaces the dialog and
	 * TextViewAdapter held in the fields.
	 */
	private void showDialog(final List<String> addrList){
		dialog = new Dialog(context,R.style.dialog);
		View view = inflater.inflate(R.layout.playaddr_list, null);
		dialog.setContentView(view);
        ListView addrListView = (ListView)view.findViewById(R.id.addr_list);
        Button cancelButton = (Button)view.findViewById(R.id.close_btn);
        adapter = new TextViewAdapter(context, addrList);
        addrListView.setAdapter(adapter);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position,
					long id) {
				String url = addrList.get(position);
				historyBean = new HistoryBean();
				historyBean.setMovieName(detailBean.getMovieName());
				historyBean.setMoviePic(detailBean.getMovieImage());
				historyBean.setMovieAnth(anth);
				historyBean.setPlayUrl(vid);
				Intent intent = new Intent();
				intent.putExtra("url", url);
				intent.putExtra("bean", historyBean);
				intent.setClass(context, PlayActivity.class);
				context.startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Shows a progress dialog, then looks up the addresses off the UI thread; message 0 means a
	 * bean came back and 1 means none did, and the handler closes the progress dialog in both
	 * cases. A bean whose address list is null still sends 0.
	 */
	private void getData(final MovieSetBean bean){
		progressDialog = ProgressDialog.show(context, "", "正在获取数据...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				anth = bean.getTt();
				vid = bean.getVid();
				String url = "http://vv.video.qq.com/geturl?otype=json&vid="+bean.getVid()+"&format=100001";
				PlayAddressBean addressBean = JSONUtil.getPlayAddress(url, context);
				if(addressBean!=null){
					addrList = addressBean.getAddressList();
					handler.sendEmptyMessage(0);
				}else{
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds the
	 * adapter, so messages and posted runnables run on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				showDialog(addrList);
				break;
			case 1:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};
}

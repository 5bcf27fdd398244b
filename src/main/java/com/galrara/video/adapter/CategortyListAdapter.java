/*
 * Binds a list of MovieDetailBean items to movie rows with a poster, credits, year and a score
 * shown as stars. Posters load through ImageLoaderTask. Its listener finds the row again by the
 * Integer position tag set in getView, so a result for a row no longer on screen is dropped. The
 * ListView passed to the constructor is the one searched for those tags.
 */
package com.galrara.video.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norsatec.video.R;
import com.galrara.video.bean.MovieDetailBean;
import com.galrara.video.service.ImageLoaderTask;

import java.util.List;

public class CategortyListAdapter extends BaseAdapter {
	private Context context;
	private List<MovieDetailBean> list;
	private ListView listView;
	private LayoutInflater inflater;
	private ImageLoaderTask imageLoaderTask;
	public CategortyListAdapter(Context mContext,List<MovieDetailBean> list,ListView listView){
		this.context = mContext;
		this.list = list;
		this.listView = listView;
		inflater = LayoutInflater.from(context);
		imageLoaderTask = new ImageLoaderTask();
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
	 * Swaps in a new list reference and redraws; the old list is left unchanged.
	 */
	public void notifityDataChange(List<MovieDetailBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the held list in place, which is the caller's list object as passed in, and sends no
	 * change notice itself.
	 */
	public void clearListData(){
		list.clear();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so no state from an earlier position carries
		// over.
		View listItem = inflater.inflate(R.layout.movie_item, null);
		listItem.setTag(position);
		ImageView imageView = (ImageView) listItem.findViewById(R.id.movie_icon);
		TextView titleTextView = (TextView)listItem.findViewById(R.id.title);
		TextView dctorTextView = (TextView)listItem.findViewById(R.id.movie_dctor);
		TextView aterTextView = (TextView)listItem.findViewById(R.id.movie_actor);
		TextView typeTextView = (TextView)listItem.findViewById(R.id.movie_type);
		TextView timeTextView = (TextView)listItem.findViewById(R.id.movie_time);
		RatingBar ratingBar = (RatingBar)listItem.findViewById(R.id.starlevel);
		TextView scoreTextView = (TextView)listItem.findViewById(R.id.score);
		MovieDetailBean bean = list.get(position);
		// The icon's tag holds the image address, while the row root holds the position.
		imageView.setTag(bean.getMovieImage());
		imageView.setBackgroundResource(R.drawable.preview_frame);
		imageLoaderTask.loadImage(position, bean.getMovieImage(), imageLoadListener);
		titleTextView.setText(bean.getMovieName());
		dctorTextView.setText(bean.getDctor());
		aterTextView.setText(bean.getActor());
		typeTextView.setText(bean.getDestType());
		timeTextView.setText(bean.getYear());
		// A score of exactly "0.0" hides the stars and the score text; any other score must parse
		// as a float. A 10-point score maps to 5 stars, so "8.6" gives a rating of 4.3 and the
		// text "8.6分".
		if("0.0".equals(bean.getScore())){
			ratingBar.setVisibility(View.GONE);
			scoreTextView.setVisibility(View.GONE);
		}else{
			float f = Float.parseFloat(bean.getScore());
			ratingBar.setRating(f/2);
			scoreTextView.setText(f + "分");
		}
		return listItem;
	}
	
	ImageLoaderTask.OnImageLoadListener imageLoadListener=new ImageLoaderTask.OnImageLoadListener() {  
        @Override  
        public void onImageLoad(Integer position, Drawable drawable) {  
                // The position passed to loadImage matches the Integer tag set in
                // getView.
                View view = listView.findViewWithTag(position);  
                if (view != null) {  
                        ImageView iv = (ImageView) view.findViewById(R.id.movie_icon);  
                        iv.setBackgroundDrawable(drawable);
                }  
        }  
  
        @Override  
        public void onError(Integer position) {  
                View view = listView.findViewWithTag(position);  
                if (view != null) {  
                         ImageView iv = (ImageView) view.findViewById(R.id.movie_icon);  
                         // On failure the placeholder frame is put back, if the row is still on
                         // screen.
                         iv.setBackgroundResource(R.drawable.preview_frame);  
                }  
        }  
	};  
}

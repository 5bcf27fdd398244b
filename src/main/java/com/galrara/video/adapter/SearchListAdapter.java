/*
 * Binds search results to movie rows that label the director, actors, area with type, and release
 * year, and show the score as stars. As in the category list, posters load through ImageLoaderTask
 * and land on the row whose tag still equals the requested position.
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

public class SearchListAdapter extends BaseAdapter {
	private Context context;
	private List<MovieDetailBean> list;
	private LayoutInflater inflater;
	private ListView listView;
	private ImageLoaderTask imageLoaderTask;
	public SearchListAdapter(Context context,List<MovieDetailBean> list,ListView listView){
		this.context = context;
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
	 * Swaps the list reference and redraws.
	 */
	public void notifityDataChange(List<MovieDetailBean> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are never recycled; each call inflates a new one, so any view left unset keeps the
		// layout's defaults.
		View listItem = inflater.inflate(R.layout.movie_item, null);
		listItem.setTag(position);
		ImageView iconImageView = (ImageView) listItem.findViewById(R.id.movie_icon);
		TextView titleTextView = (TextView)listItem.findViewById(R.id.title);
		TextView dctorTextView = (TextView)listItem.findViewById(R.id.movie_dctor);
		TextView aterTextView = (TextView)listItem.findViewById(R.id.movie_actor);
		TextView typeTextView = (TextView)listItem.findViewById(R.id.movie_type);
		TextView timeTextView = (TextView)listItem.findViewById(R.id.movie_time);
		RatingBar ratingBar = (RatingBar)listItem.findViewById(R.id.starlevel);
		TextView scoreTextView = (TextView)listItem.findViewById(R.id.score);
		MovieDetailBean bean = list.get(position);
		// The icon holds the image address as its tag, while the row root holds the position that
		// the load listener searches for.
		iconImageView.setTag(bean.getMovieImage());
		iconImageView.setBackgroundResource(R.drawable.preview_frame);
		imageLoaderTask.loadImage(position, bean.getMovieImage(), imageLoadListener);
		titleTextView.setText(bean.getMovieName());
		dctorTextView.setText("导演："+bean.getDctor());
		aterTextView.setText("主演："+bean.getActor());
		// Area and type share one line, separated by three spaces.
		typeTextView.setText("地区："+bean.getArea()+"   "+bean.getDestType());
		timeTextView.setText("上映时间："+bean.getYear());
		// Only a null score skips the stars and text, leaving the freshly inflated defaults. Any
		// other value must parse as a float, and half of it becomes the rating; for example, "7.0"
		// gives 3.5 stars and the text "7.0分".
		if(bean.getScore()!=null){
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
                // On failure the placeholder frame is put back, if the row is still on screen.
                View view = listView.findViewWithTag(position);  
                if (view != null) {  
                         ImageView iv = (ImageView) view.findViewById(R.id.movie_icon);  
                         iv.setBackgroundResource(R.drawable.preview_frame);  
                }  
        }  
	};  
}

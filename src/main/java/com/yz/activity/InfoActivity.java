/*
 * Shows the details of one pushed app in a window built entirely in code, and lets the user close
 * it or start a download. onCreate assembles a blue header (icon, title, version and size line,
 * close button), a scrolling body (description, screenshot, a security badge row) and a blue
 * footer with the download button. It then sizes the window and calls init. init reads the
 * SoftBean passed in the launching Intent, fills the views from it and from image URLs stored
 * through DBHelper, sets the bean's download URL and wires both buttons to onClick. The DBHelper
 * opened in init stays open until onDestroy closes it.
 */
package com.yz.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.yz.bean.SoftBean;
import com.yz.db.DBHelper;
import com.yz.service.DownloadService;
import com.yz.utils.MyUtils;

import java.text.DecimalFormat;
import java.util.List;

public class InfoActivity extends Activity implements OnClickListener{

	private ImageView iconImageView,softImageView,safyIconImageView;
	private TextView titleTextView,infoTextView;
	private Button closeButton,downloadButton;
	private TextView contentTextView;
	/**
	 * Opened in init and closed in onDestroy; here it is used only to look up this app's image
	 * URLs.
	 */
	private DBHelper dbHelper;
	/**
	 * Set from the Intent extra in init; onClick later hands this same object, with its download
	 * URL filled in, to DownloadService.
	 */
	private SoftBean bean=null;
	private TextView safyTextView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout=new LinearLayout(this);
		LayoutParams params=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		
		RelativeLayout topLinearLayout=new RelativeLayout(this);
		LayoutParams topLinearParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		topLinearLayout.setLayoutParams(topLinearParams);
		topLinearLayout.setBackgroundColor(Color.rgb(152, 192, 235));
		
		iconImageView=new ImageView(this);
		// The numeric ids set on views are what the RelativeLayout rules refer to (1 for the icon,
		// 2 for the title) and what onClick switches on (10 close, 6 download), so changing one
		// means changing the matching rule or case.
		iconImageView.setId(1);
		android.widget.RelativeLayout.LayoutParams iconParams=new android.widget.RelativeLayout.LayoutParams(50,50);
		iconParams.leftMargin=5;
		iconParams.topMargin=3;
		iconParams.bottomMargin=2;
		iconParams.addRule(RelativeLayout.ALIGN_LEFT);
		
		titleTextView=new TextView(this);
		// These params are replaced by titleParams when the view is added to the header, so only
		// titleParams take effect.
		titleTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		titleTextView.setId(2);
		titleTextView.setTextSize(18);
		titleTextView.setTextColor(Color.rgb(204, 224, 56));
		android.widget.RelativeLayout.LayoutParams titleParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		titleParams.leftMargin=5;
		titleParams.addRule(RelativeLayout.RIGHT_OF, 1);
		
		infoTextView=new TextView(this);
		infoTextView.setId(3);
		infoTextView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		infoTextView.setTextSize(14);
		infoTextView.setTextColor(Color.WHITE);
		android.widget.RelativeLayout.LayoutParams infoParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		infoParams.leftMargin=5;
		infoParams.addRule(RelativeLayout.RIGHT_OF, 1);
		// Together with the previous rule this puts the version and size line to the right of the
		// icon and under the title.
		infoParams.addRule(RelativeLayout.BELOW, 2);
		
		closeButton=new Button(this);
		closeButton.setId(10);
		closeButton.setLayoutParams(new LayoutParams(20,30));
		closeButton.setText("X");
		closeButton.setTextSize(18);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(Color.rgb(152, 192, 235));
		android.widget.RelativeLayout.LayoutParams closeParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		topLinearLayout.addView(iconImageView,iconParams);
		topLinearLayout.addView(titleTextView,titleParams);
		topLinearLayout.addView(infoTextView,infoParams);
		topLinearLayout.addView(closeButton,closeParams);
		
		FrameLayout frameLayout=new FrameLayout(this);
		// Height 0 with weight 1 lets the body share the space left after the wrap-content header
		// with the footer's weight 0.15; with 1150 px left, the body gets 1000 and the footer 150.
		LinearLayout.LayoutParams centerLinearParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0,1F);
		frameLayout.setLayoutParams(centerLinearParams);
		frameLayout.setBackgroundColor(Color.WHITE);
		ScrollView mScrollView=new ScrollView(this);
		mScrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		LinearLayout mLinearLayout=new LinearLayout(this);
		mLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		contentTextView=new TextView(this);
		contentTextView.setId(4);
		contentTextView.setTextColor(Color.BLACK);
		contentTextView.setTextSize(18);
		
		mLinearLayout.addView(contentTextView);
		
		softImageView=new ImageView(this);
		softImageView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		softImageView.setId(5);
		LinearLayout.LayoutParams contentParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		contentParams.leftMargin=8;
		contentParams.rightMargin=8;
		
		TextView textView=new TextView(this);
		textView.setText("安全认证");
		textView.setBackgroundColor(Color.rgb(152, 192, 235));
		textView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams textParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		
		textParams.gravity=Gravity.BOTTOM;
		
		LinearLayout safyLinearLayout=new LinearLayout(this);
		safyLinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		safyLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		safyIconImageView=new ImageView(this);
		LinearLayout.LayoutParams safyIconParams=new LinearLayout.LayoutParams(25,25);
		
		// The badge icon is loaded from the app's assets by file name.
		Bitmap bitmap=MyUtils.getAssetsImage(this, "pic360.png");
		safyIconImageView.setImageBitmap(bitmap);

		safyIconParams.leftMargin=10;
		safyIconParams.topMargin=5;
		safyIconParams.gravity=Gravity.BOTTOM;
		
		safyTextView=new TextView(this);
		safyTextView.setText("经过360安全认证");
		safyTextView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams safyParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		safyParams.topMargin=8;
		safyParams.gravity=Gravity.BOTTOM;
		
		safyLinearLayout.addView(safyIconImageView,safyIconParams);
		safyLinearLayout.addView(safyTextView,safyParams);
		
		// Added after the description text, so the screenshot appears below it, followed by the
		// badge label and the badge row.
		mLinearLayout.addView(softImageView,contentParams);
		mLinearLayout.addView(textView,textParams);
		mLinearLayout.addView(safyLinearLayout);
		
		mScrollView.addView(mLinearLayout);
		frameLayout.addView(mScrollView);
		
		RelativeLayout bottomLinearLayout=new RelativeLayout(this);
		LinearLayout.LayoutParams bottomLinearParams=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,0,0.15F);
		bottomLinearLayout.setLayoutParams(bottomLinearParams);
		bottomLinearLayout.setBackgroundColor(Color.rgb(152, 192, 235));
		
		downloadButton=new Button(this);
		downloadButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		downloadButton.setGravity(Gravity.CENTER);
		downloadButton.setText("免费下载");
		downloadButton.setId(6);
		downloadButton.setPadding(15, 0, 15, 0);
		downloadButton.setTextColor(Color.BLACK);
		downloadButton.setTextSize(20);
		
		android.widget.RelativeLayout.LayoutParams downloadParams=new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		downloadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomLinearLayout.addView(downloadButton,downloadParams);
		
		layout.addView(topLinearLayout);
		layout.addView(frameLayout);
		layout.addView(bottomLinearLayout);
		
		this.setContentView(layout);
		
		Display d=getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p=getWindow().getAttributes();
		//当然这里也可以设置成固定大小  
	    p.width = d.getWidth();
	    // The window takes the full display width and 95% of its height, truncated to an int; a
	    // 1280 px tall display gives a 1216 px window.
	    p.height =(int) (d.getHeight()*0.95);
	    p.alpha=1.0f ;
	    getWindow().setAttributes(p);
		// init runs after setContentView because it writes into the views created above.
		init();
	}

	private void init(){
		dbHelper=new DBHelper(this);
		// The launching Intent must carry a SoftBean under "softBean"; without it bean is null and
		// the next line throws.
		bean=(SoftBean) getIntent().getSerializableExtra("softBean");
		iconImageView.setImageBitmap(MyUtils.getHttpBitmap(bean.getLogo()));
		titleTextView.setText(bean.getTitle());
		// Overwritten below by the version and size text.
		infoTextView.setText("随便");
		
		List<String> list=dbHelper.getImageList(bean.getPushId());
		// Each stored URL is fetched in order and each non-null bitmap replaces the previous one,
		// so the view ends up showing the last image that loaded; with no URLs or no successful
		// loads it stays empty.
		for(int i=0;i<list.size();i++){
			Bitmap b=MyUtils.getHttpBitmap(list.get(i));
			
			if(b!=null){
				softImageView.setImageBitmap(b);
			}
		}
		
		
		DecimalFormat df=new DecimalFormat();
		df.applyPattern("#0.00");
		double size=bean.getSize();
		String appUrl=MyUtils.appUrl(this,"dm");
		// The download URL is the "dm" app URL with this app's pushId appended (id 42 adds
		// "&id=42"); it is stored on the bean so DownloadService receives it.
		String softUrl=appUrl+"&id="+bean.getPushId();
		bean.setDownloadUrl(softUrl);
		// Size is in bytes and is shown in megabytes with two decimals: 1572864 bytes gives 1.50,
		// so the label reads "1.50M".
		String sizeName=df.format(size/(1024*1024))+"M";
		String text="版本："+bean.getVersion()+"    大小："+sizeName;
		infoTextView.setText(text);
		contentTextView.setText(bean.getShowCon());
		// Listeners are attached only here, after the bean's download URL is set, so a click never
		// sees it unset.
		closeButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press is reported as unhandled and never reaches the Activity's default key
		// handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		
		// Views are told apart by the ids assigned in onCreate.
		switch (v.getId()) {
		case 10:
			finish();
			break;
		case 6:
			Intent intent=new Intent();
			intent.setClass(this, DownloadService.class);
			// Passing the bean as an extra needs it to be Serializable, as its retrieval with
			// getSerializableExtra in init already implies.
			intent.putExtra("bean", bean);
			startService(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the database opened in init.
		dbHelper.closeDB();
	}

	
}

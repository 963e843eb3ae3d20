/*
 * Home screen with three buttons that open the learning, testing and game topic screens, plus a
 * banner ad whose load result is printed. It owns the static listActivities list that screens add
 * themselves to. It also loads the shared topic list from assets if it is still null. The learning
 * button sets Constant.showSplash to true after starting its screen.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.util.CommonUtils;

import java.util.ArrayList;

public class VocabularyActivity extends Activity{
	public static ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * A static list that screens add themselves to in onCreate, each at most once because of the
	 * contains check.
	 */
	public static ArrayList<Activity> listActivities = new ArrayList<Activity>();
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary);
		
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER,AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);		
		
		
		// The listener only logs: an error prints the placement id and message, and a successful
		// load prints a marker. Clicks do nothing.
		adView.setAdListener(new AdListener() {
			
			@Override
			public void onError(Ad arg0, AdError arg1) {
				System.out.println("banner_error:"+arg0.getPlacementId()+" /"+arg1.getErrorMessage());
			}
			
			@Override
			public void onAdLoaded(Ad arg0) {
				System.out.println("banner_load_ok");
			}
			
			@Override
			public void onAdClicked(Ad arg0) {
				
			}
		});
		
		// The listener is attached before loadAd, so the first result is reported.
		adView.loadAd();
		

		if(!listActivities.contains(this)){
			listActivities.add(this);
		}
		
		if(Constant.listTopic==null){
			Constant.listTopic = CommonUtils.getListTopic(getAssets());
		}

		ImageButton btt_learning = (ImageButton) findViewById(R.id.learn_btt);
		ImageButton btt_testing = (ImageButton) findViewById(R.id.quiz_btt);
		ImageButton btt_playing_game = (ImageButton) findViewById(R.id.play_btt);


		btt_learning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VocabularyActivity.this, TopicActivity.class);
            	startActivity(intent);
            	// Turns the flag on, and leaves it as it is if it is already true.
            	if(!Constant.showSplash){
            		Constant.showSplash = true;
            	}
			}
		});

		btt_testing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VocabularyActivity.this, TopicTestingActivity.class);
            	startActivity(intent);
			}
		});

		btt_playing_game.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VocabularyActivity.this, TopicPlayingGameActivity.class);
            	startActivity(intent);
			}
		});

	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the banner before the activity itself is torn down.
		adView.destroy();
		super.onDestroy();
	}
}

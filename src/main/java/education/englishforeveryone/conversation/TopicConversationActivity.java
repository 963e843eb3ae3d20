/*
 * Lists the conversation topics for one level, read through SongDAO, under an ad banner, and opens
 * LessonAudioActivity for the topic the user taps. The level comes from the "type" extra and is
 * passed on together with the chosen topic's id.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import education.englishforeveryone.conversation.DAO.SongDAO;
import education.englishforeveryone.conversation.DTO.TopicDTO;
import education.englishforeveryone.conversation.adapter.TopicConversationAdapter;
import education.englishforeveryone.conversation.constant.Constant;

import java.util.ArrayList;

public class TopicConversationActivity extends Activity {

	private AdView adView;

	private ArrayList<TopicDTO> listTopic;
	private ListView listView;
	private SongDAO songDAO;
	private AlertDialog rateDialog;
	private TextView titleTopic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_conversation_list);
		RelativeLayout adViewContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.loadAd();
		titleTopic = (TextView) findViewById(R.id.title_topic_conversation);
		// Defaults to 1 when the extra is absent; levels 1 to 3 set the heading, and any other
		// value leaves the layout's text unchanged.
		final int level = getIntent().getIntExtra("type", 1);
		switch (level) {
		case 1:
			titleTopic.setText("BEGINNING CONVERSATION");
			break;
		case 2:
			titleTopic.setText("ADVANCE CONVERSATION");
			break;
		case 3:			
			titleTopic.setText("VOA CONVERSATION");
			break;

		default:
			break;
		}
		songDAO = new SongDAO(getApplicationContext());
		// Click positions index into this same list, so the adapter and the listener both depend
		// on the order SongDAO returns.
		listTopic = songDAO.getListTopicByLevel(level);
		listView = (ListView) findViewById(R.id.topic_list_conversation);
		listView.setAdapter(new TopicConversationAdapter(getApplicationContext(), 0, listTopic, songDAO));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Intent intent = new Intent(TopicConversationActivity.this, LessonAudioActivity.class);
				// Forwards the level together with the tapped topic's id rather than its list
				// position.
				intent.putExtra("level", level);
				intent.putExtra("topicId", listTopic.get(position).getTopicId());
				startActivity(intent);
			}
		});
		SharedPreferences prefs = getSharedPreferences("ENGLISH_CONVERSATION_2", Context.MODE_PRIVATE);
		prefs.getInt("RUN_TIMES", 0);
		prefs.getInt("IS_CLICK_BUY_PRO_VERSION", 0);
	}

	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the framework tears the activity down.
		adView.destroy();
		super.onDestroy();
	}	
}

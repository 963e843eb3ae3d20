/*
 * Shows the conversations of one level in a list under a banner ad; tapping a row puts its title
 * and text in the header views and plays its recording, and the play button pauses or resumes that
 * same player. onCreate resolves the level number, picks the matching storage folder, and loads
 * the rows through SongDAO. It hands the same list to both the adapter and the click listener, so
 * a row position maps straight to its ConversationDTO. One MediaPlayer is reused for every tap and
 * released in onDestroy.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import education.englishforeveryone.conversation.DAO.SongDAO;
import education.englishforeveryone.conversation.DTO.ConversationDTO;
import education.englishforeveryone.conversation.adapter.LessonConversationAdapter;
import education.englishforeveryone.conversation.constant.Constant;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Conversations of one level (the "type" extra from the home screen, or "topicId" from the topic
 * list). Tapping one shows its text and plays its recording from the level's folder.
 */
public class LessonAudioActivity extends Activity {

	private AdView adView;
	private SongDAO songDAO;
	private ArrayList<ConversationDTO> listConversation;
	private MediaPlayer media;
	private TextView titleLesson;
	private TextView paragraphConversation;
	private String folder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lesson_audio);
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.loadAd();

		// The "topicId" extra wins; without it the "type" extra is used, and without both the
		// level is 1. The value must be 1 to 6 because it indexes folders from zero: level 2 gives
		// folders[1], the Level2 directory.
		int topicId = getIntent().getIntExtra("topicId", getIntent().getIntExtra("type", 1));
		String[] folders = {Constant.ROOT_PATH_DIRECTORY_LEVEL_1, Constant.ROOT_PATH_DIRECTORY_LEVEL_2,
				Constant.ROOT_PATH_DIRECTORY_LEVEL_3, Constant.ROOT_PATH_DIRECTORY_LEVEL_4,
				Constant.ROOT_PATH_DIRECTORY_LEVEL_5, Constant.ROOT_PATH_DIRECTORY_LEVEL_6};
		folder = folders[topicId - 1];
		media = new MediaPlayer();
		titleLesson = (TextView) findViewById(R.id.title_lesson_audio);
		paragraphConversation = (TextView) findViewById(R.id.paragraph_conversation);

		songDAO = new SongDAO(getApplicationContext());
		listConversation = songDAO.getListConversationByLevel(topicId);
		ListView listView = (ListView) findViewById(R.id.lv_lesson_conversation);
		listView.setAdapter(new LessonConversationAdapter(this, R.layout.activity_lesson_audio_item_adapter, listConversation, songDAO));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConversationDTO conversation = listConversation.get(position);
				titleLesson.setText(conversation.getLessonName());
				paragraphConversation.setText(conversation.getContent());
				// The path is the level folder plus the row's file name, e.g.
				// .../Level1/introduce.mp3 for a level 1 row whose url is introduce.mp3.
				playSoundFromSdcard(folder + "/" + conversation.getUrl());
			}
		});

		ImageButton playBtn = (ImageButton) findViewById(R.id.btnPlay);
		playBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (media.isPlaying()) {
					media.pause();
				} else {
					media.start();
				}
			}
		});
	}

	private void playSoundFromSdcard(String path) {
		try {
			// reset returns the shared player to its idle state so a new source can be set even
			// while the previous recording plays; prepare is synchronous, so start can follow at
			// once. A failure in setDataSource or prepare is only printed.
			media.reset();
			media.setDataSource(path);
			media.prepare();
			media.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the ad and the player; the player cannot be used after release.
		adView.destroy();
		media.release();
		super.onDestroy();
	}
}

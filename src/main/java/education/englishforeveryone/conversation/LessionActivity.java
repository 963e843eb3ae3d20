/*
 * Shows the word list of one lesson: it reads the lesson id and title from the launching Intent,
 * parses that lesson's XML from assets through XMLfunctions, and lists the entries with
 * LessionAdapter, playing an entry's audio when it is tapped. It also shows a Facebook banner and
 * loads an interstitial only when Constant.ADMOB_STATUS_FROM_SERVER is 1. It adds itself to
 * VocabularyActivity.listActivities so that the home button of any registered screen can finish
 * them all. One MediaPlayer is reused for every tap and is released in onDestroy.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import education.englishforeveryone.conversation.adapter.LessionAdapter;
import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.entity.Lession;
import education.englishforeveryone.conversation.util.XMLfunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class LessionActivity extends Activity {

	/**
	 * Parsed lesson XML, from which the entry list is read.
	 */
	private Document doc;
	private MediaPlayer media;
	AudioManager audioManager;
	/**
	 * Entries of the lesson. The adapter and the item click handler index the same list, so a tap
	 * position is also an index into it.
	 */
	private List<Lession> lessionList;
	private String id_lession;
	private String title_lession;

	/**
	 * Set only by playSound, and closed in closeResource.
	 */
	private AssetFileDescriptor ass;
	private ArrayList<Integer> mSelectedItems;

	private int choiceNumber;

	private InputStream ip = null;
	private int ranNum = 0;

	private AdView adView;
	/**
	 * Stays null unless ADMOB_STATUS_FROM_SERVER was 1 at creation, which is why onDestroy checks
	 * it before destroying.
	 */
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession_detail);

		// ads facebook
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.loadAd();

		// The popup ad is created and loaded only when the shared status is 1; otherwise the field
		// stays null.
		if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
			interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
			interstitialAd.loadAd();
		}

		// Registers this screen once; the contains check keeps a second entry out if the same
		// instance is added again.
		if (!VocabularyActivity.listActivities.contains(this)) {
			VocabularyActivity.listActivities.add(this);
		}
		lessionList = new ArrayList<Lession>();
		AssetManager assetManager = getAssets();

		TextView titleLession = (TextView) findViewById(R.id.title_Lession);

		Intent intent = getIntent();
		this.id_lession = intent.getStringExtra("id_lession");
		this.title_lession = intent.getStringExtra("title_lession");

		// parse xml
		String xml_content = XMLfunctions.getContentXML(assetManager, id_lession);
		doc = XMLfunctions.XMLfromString(xml_content);

		media = new MediaPlayer();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// The id is joined straight after "Lesson", so id "3" with title "Colors" shows "Lesson3:
		// Colors".
		titleLession.setText("Lesson" + id_lession + ": " + title_lession);

		lessionList = XMLfunctions.getListWordDescOfLession(doc, id_lession);

		ListView lv = (ListView) findViewById(R.id.lession_detail);
		LessionAdapter lessionAdapter = new LessionAdapter(LessionActivity.this, R.layout.activity_lession_detail_item_adapter, lessionList, assetManager);
		lv.setAdapter(lessionAdapter);
		// The adapter was built on lessionList, so the tapped position is used directly as an
		// index into it.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playSoundFromSdcard(lessionList.get(position));
			}
		});

		// go to slide show

		ImageButton goTestingBtt = (ImageButton) findViewById(R.id.go_testing_btt);
		goTestingBtt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the same id and title so that the slide show parses the same lesson XML.
				Intent intent_to_testing = new Intent(LessionActivity.this, LessionSliceShowActivity.class);
				intent_to_testing.putExtra("id_lession", id_lession);
				intent_to_testing.putExtra("title_lession", title_lession);
				startActivity(intent_to_testing);

			}
		});

		// go to word list

		ImageButton goHomeBtt = (ImageButton) findViewById(R.id.go_home_list_view);
		goHomeBtt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes every registered screen, this one included, before a fresh
				// VocabularyActivity is started.
				for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
					VocabularyActivity.listActivities.get(i).finish();
				}
				Intent intent = new Intent(LessionActivity.this, VocabularyActivity.class);

				startActivity(intent);
				// The popup branch runs only while the shared flag is false and then sets it true,
				// so later home or back presses on any of these screens skip it.
				if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {

					if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
						interstitialAd.show();

					}
					Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
				}
			}
		});

		SharedPreferences pre = getSharedPreferences("ENGLISH_BY_IMAGE", Activity.MODE_PRIVATE);

		pre.getInt("RUN_TIMES", 0);
		pre.getInt("RATE_IT", 0);

	}

	/**
	 * The volume keys are consumed (the method returns true) and adjust the music stream with the
	 * system volume UI shown; all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Plays a clip bundled in assets. The descriptor's offset and length are passed because an
	 * asset descriptor covers a slice of the package file, not a file of its own.
	 */
	private void playSound(Lession lession) {
		try {
			ass = getAssets().openFd(lession.getAudio());
			// reset returns the shared player to idle, which setDataSource needs even when a clip
			// was loaded before.
			media.reset();
			media.setDataSource(ass.getFileDescriptor(), ass.getStartOffset(), ass.getLength());
			media.prepare();

			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					media.seekTo(0);
					media.start();
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike playSound, this treats the entry's audio value as a file path rather than an asset
	 * name. IO and state exceptions are printed and ignored, so a bad path leaves that entry
	 * silent.
	 */
	private void playSoundFromSdcard(Lession lession) {
		try {
			media.reset();
			media.setDataSource(lession.getAudio());
			media.prepare();
			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					media.seekTo(0);
					media.start();

				}
			});

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * ip and ass stay null unless an asset was opened, so each is closed only when set.
	 */
	public void closeResource() {
		// After this runs, media is null. It is called only from onDestroy here, so no later tap
		// reaches the player.
		try {
			if (ip != null) {
				ip.close();
			}

			media.release();
			media = null;
			if (ass != null) {
				ass.close();
			}

		} catch (Exception e) {

		}
	}

	@Override
	protected void onDestroy() {
		// The popup exists only if it was created in onCreate.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		adView.destroy();
		closeResource();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; the popup check below still runs
		// afterwards.
		super.onBackPressed();

		if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {

			if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
				interstitialAd.show();

			}
			Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
		}

	}

}

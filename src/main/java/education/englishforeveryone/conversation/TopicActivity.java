/*
 * Shows the list of topics under an ad banner and, on a tap, opens the lesson directly or first
 * downloads and unzips its archive to external storage. The click listener derives a lesson
 * number, zip name, local path and folder from the list position; if the folder is missing, those
 * values go through startDownload into DownloadFileAsync. That task shows a progress dialog,
 * streams the zip to disk and sets isDownSuccess. It then unzips, dismisses the dialog through
 * handler and opens LessionActivity two seconds later. The topic list is the static
 * Constant.listTopic, which other screens share.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import education.englishforeveryone.conversation.adapter.TopicAdapter;
import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.util.CommonUtils;
import education.englishforeveryone.conversation.util.UnZipperTopic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TopicActivity extends Activity {
	private TopicAdapter topicAdapter;
	private AssetManager assetManager;
	/**
	 * Written by doInBackground on the worker thread and read by onPostExecute on the main thread;
	 * AsyncTask runs these two in that order.
	 */
	private boolean isDownSuccess = false;
	private String url;
	private String path;
	private String fileName;
	private File directory;
	private String unzipLocation;
	private File zipFileDownload;
	/**
	 * Static, so it holds the dialog of whichever download started last; handler dismisses it.
	 */
	public static ProgressDialog mProgressDialog;
	public final static int DIALOG_DOWNLOAD_PROGRESS = 0;

	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_list);
		// The banner is added to its container before loadAd, using the placement id in
		// Constant.FACEBOOK_BANNER at 50dp height.
		RelativeLayout adViewContainer = (RelativeLayout)findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.loadAd();
		// Registers this activity in the static list kept by VocabularyActivity; the contains
		// check keeps the same instance from being added twice.
		if (!VocabularyActivity.listActivities.contains(this)) {
			VocabularyActivity.listActivities.add(this);
		}
		assetManager = getAssets();
		// The topics are read from the assets only once; after that this screen and any other that
		// checks for null reuse the same list.
		if (Constant.listTopic == null) {
			Constant.listTopic = CommonUtils.getListTopic(assetManager);// common get list topic in assetManager
		}
		ListView listViewTopic = (ListView) findViewById(R.id.topic_list);
		Intent intent = new Intent(this, LessionActivity.class);
		Intent intentSliceShow = new Intent(this, LessionSliceShowActivity.class);
		// The adapter gets ready-made intents for the lesson and slide-show screens, plus this
		// activity.
		topicAdapter = new TopicAdapter(this, R.layout.activity_topics_item_adapter, Constant.listTopic, assetManager, intent, intentSliceShow, this);
		listViewTopic.setAdapter(topicAdapter);
		listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: position 0 gives numberLesson 1, fileName "Lession1.zip", path
				// <external>/EnglishByImage2/Lession1.zip and folder
				// <external>/EnglishByImage2/Lession1. Whether the unzipped folder exists, not the
				// zip, decides if a download is needed.
				int numberLesson = position + 1;
				fileName = "Lession" + numberLesson + ".zip";
				path = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Lession" + numberLesson + ".zip";
				directory = new File(Environment.getExternalStorageDirectory() + "/EnglishByImage2/Lession" + numberLesson);
				url = "http://downloads.lessons.example/EnglishByImage_1/Lession" + numberLesson + ".zip";
				if (!directory.exists()) {
					// Without a network connection a notification dialog appears and nothing is
					// downloaded; position is passed as text because the task takes String
					// parameters.
					if (CommonUtils.haveNetworkConnection(TopicActivity.this)) {
						startDownload(url, path, fileName, position + "");
						System.out.println("ha_test_url=" + url);
					} else {
						CommonUtils.buildDialogNotifyConnection(TopicActivity.this, R.drawable.ic_icon);
					}
				} else if (directory.exists()) { // neu trong thu muc co roi
					Intent intent = new Intent(TopicActivity.this, LessionActivity.class); // start lesson vocabulary
					intent.putExtra("id_lession", Constant.listTopic.get(position).getId() + "");
					intent.putExtra("title_lession", Constant.listTopic.get(position).getName());					
					startActivity(intent);
				}
			}
		});		
	}

	/**
	 * Starts a new task on each call; the argument order url, path, fileName, position must match
	 * params[0] to params[3] in doInBackground.
	 */
	public void startDownload(String url, String path, String fileName, String position) {
		new DownloadFileAsync().execute(url, path, fileName, position);
	}	

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		/**
		 * Filled in by doInBackground and read afterwards by onPostExecute and the delayed launch.
		 */
		String fullPathFileNameOnLocal = "";
		String fileName = "";
		int position = 0;
		URL url = null;

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the download; the dialog cannot be dismissed by the
			// user and counts from 0 to 100 percent.
			mProgressDialog = new ProgressDialog(TopicActivity.this);
			mProgressDialog.setMessage("Downloading lesson...Please wait !");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... params) {
			try {
				url = new URL(params[0]);
				fullPathFileNameOnLocal = params[1];
				fileName = params[2];
				position = Integer.valueOf(params[3]);

				// file to be downloaded and saved on local
				File outputFileOnLocal = new File(fullPathFileNameOnLocal);
				// Creates an empty file if none exists; the FileOutputStream below then writes the
				// downloaded bytes into it.
				outputFileOnLocal.createNewFile();
				Log.d("DownloadManager", "download begining");
				Log.d("DownloadManager", "download url:" + url);
				Log.d("DownloadManager", "downloaded file name:" + fileName);

				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				FileOutputStream fos = new FileOutputStream(outputFileOnLocal);

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */

				int lengthOfFile = ucon.getContentLength();
				long total = 0;
				int buffer_size = 23552;
				BufferedInputStream bis = new BufferedInputStream(is, buffer_size);
				byte[] buffer = new byte[buffer_size];

				// The first pass has current 0, so it writes nothing and reports 0; each later
				// pass adds the bytes read. Example: after 47104 of 94208 bytes the dialog shows
				// 50.
				for (int current = 0; current != -1; current = bis.read(buffer, 0, buffer_size)) {
					total = total + current;
					publishProgress("" + (int) ((total * 100) / lengthOfFile));
					fos.write(buffer, 0, current);
				}

				// check download avaiable
				if (total < lengthOfFile) {
					isDownSuccess = false;
				} else {
					isDownSuccess = true;
				}
					
				fos.flush();
				fos.close();
				bis.close();
			} catch (Exception e) {
				Log.e("DownloadManager", "download failed: " + e);
				isDownSuccess = false;
			}
			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task unzip the lesson and open it
		 * **/
		@Override
		protected void onPostExecute(String filePath) {
			System.out.println("isDownSuccess1=" + isDownSuccess);
			// Unzips only after a successful download and only if the zip is on disk; the
			// extraction runs on the main thread, with the progress dialog still showing.
			if (isDownSuccess) {
				unzipLocation = Environment.getExternalStorageDirectory() + "/EnglishByImage2/";
				zipFileDownload = new File(fullPathFileNameOnLocal);
				if (zipFileDownload.exists()) {
					UnZipperTopic unzipper = new UnZipperTopic(fileName, Environment.getExternalStorageDirectory() + "/EnglishByImage2",
							unzipLocation);
					unzipper.unzip();
				}
			} else {
				CommonUtils.buildDialogNotifyConnection(TopicActivity.this, R.drawable.ic_icon);
			}
			// The dialog is dismissed on both success and failure, before the early return.
			handler.sendEmptyMessage(0);			
			if (!isDownSuccess) {
				return;
			}
			// After a 2000 ms delay, opens the lesson with the same extras as the click path,
			// using the position stored by doInBackground.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(TopicActivity.this, LessionActivity.class);
					intent.putExtra("id_lession", Constant.listTopic.get(position).getId() + "");
					intent.putExtra("title_lession", Constant.listTopic.get(position).getName());
					startActivity(intent);
				}
			}, 2000);				
		}
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs there. Any
	 * message dismisses the static dialog and clears the keep-screen-on flag.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) // dismiss the download dialog
				mProgressDialog.dismiss();
			TopicActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};
	
	@Override
	protected void onDestroy() {
		// Releases the adapter's resources and the ad before the framework tears the activity
		// down.
		topicAdapter.closeResource();
		adView.destroy();
		super.onDestroy();
	}	
}

/*
 * Shows the topic list for the testing mode. When a topic is tapped, it either opens
 * LessionTestingActivity or first fetches that lesson's zip. The tap handler derives the zip path,
 * the unpack folder and the download address from the position. If the folder is missing and a
 * network is up, DownloadFileAsync streams the file to external storage behind a progress dialog,
 * unzips it, then opens the same screen after a delay. The static dialog and the handler are
 * shared, and onPostExecute always messages the handler to dismiss the dialog.
 */
package education.englishforeveryone.conversation;

import android.annotation.SuppressLint;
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

import education.englishforeveryone.conversation.adapter.TopicTestingAdapter;
import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.util.CommonUtils;
import education.englishforeveryone.conversation.util.UnZipperTopic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TopicTestingActivity extends Activity{
	
	/**
	 * Static so that the background task and the handler can reach it. Each download replaces it
	 * with a new dialog.
	 */
	public static ProgressDialog mProgressDialog;
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private TopicTestingAdapter topicTestingAdapter;
	private AssetManager assetManager;
	private AdView adView;
	private File zipFileDownload;
	private String unzipLocation,url;
	private boolean isDownSuccess=false;
	
	private File directory;
	private String path;
	private String fileName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_list);
		
		

		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER,AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.loadAd();
		
		// Registers this screen in VocabularyActivity's shared list, skipping it if it is already
		// there.
		if(!VocabularyActivity.listActivities.contains(this)){
			VocabularyActivity.listActivities.add(this);
		}
		
		assetManager = getAssets();
		// Topics are parsed from assets only if no screen has loaded them yet.
		if(Constant.listTopic==null){
			Constant.listTopic = CommonUtils.getListTopic(getAssets());
		}
		
		ListView listViewTopic = (ListView) findViewById(R.id.topic_list);
		topicTestingAdapter = new TopicTestingAdapter(this, R.layout.activity_topics_item_adapter_testing, Constant.listTopic, assetManager);
		listViewTopic.setAdapter(topicTestingAdapter);
		listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions start at zero but lesson files are numbered from one, so position 2
				// maps to Lession3.zip and the folder Lession3.
				int numberLesson = position+1;
				fileName ="Lession"+numberLesson+".zip";
				path = Environment.getExternalStorageDirectory()+"/EnglishByImage2/"+"Lession"+numberLesson+".zip";
				directory = new File(Environment.getExternalStorageDirectory()+"/EnglishByImage2/"+"Lession"+numberLesson);
				url ="http://downloads.example/EnglishByImage_1/Lession"+numberLesson+".zip";
				// An existing unpacked folder counts as downloaded, and its contents are not
				// checked.
				if(!directory.exists()){
					if(CommonUtils.haveNetworkConnection(TopicTestingActivity.this)){
						startDownload(url,path,fileName,position+"");
						System.out.println("ha_test_url="+url);
					}
					else{
						CommonUtils.buildDialogNotifyConnection(TopicTestingActivity.this, R.drawable.ic_icon);
					}
				}
				else{
					if(directory.exists()){
						Intent intent = new Intent(TopicTestingActivity.this, LessionTestingActivity.class);
						intent.putExtra("id_lession", Constant.listTopic.get(position).getId()+"");
		            	intent.putExtra("title_lession", Constant.listTopic.get(position).getName());
		            	startActivity(intent);
					}
				}
			}
		});
		
	}
	
	public void startDownload(String url,String path, String fileName,String position) {
       new DownloadFileAsync().execute(url,path, fileName,position);
   }
	
	

	@Override
	protected void onDestroy() {
		topicTestingAdapter.closeResource();
		adView.destroy();
		super.onDestroy();
	}

	
	/**
	 * Parameters by index are 0 the download address, 1 the local zip path, 2 the zip file name
	 * and 3 the list position as a string. The task runs in the background between onPreExecute
	 * and onPostExecute, which both run on the UI thread.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		String fullPathFileNameOnLocal = "";
		String fileName = "";
		int position=0;
		URL url=null;
		@Override
		protected void onPreExecute() {
	       super.onPreExecute();
	       mProgressDialog = new ProgressDialog(TopicTestingActivity.this);
	       mProgressDialog.setMessage("Downloading lesson...Please wait !");
	       mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	       mProgressDialog.setCancelable(false);
	       mProgressDialog.setMax(100);
	       mProgressDialog.setProgress(0);
	       mProgressDialog.show();
	   }
	
	   @Override
	   protected String doInBackground(String... aurl) {
		   try {
			   url = new URL(aurl[0]);
			   fullPathFileNameOnLocal = aurl[1];
			   fileName = aurl[2];
			   position = Integer.valueOf(aurl[3]);
			  
			   // tao duong dan cua file zip luu tren the nho
			   File file = new File(fullPathFileNameOnLocal);
			   // The EnglishByImage2 folder must already exist, because createNewFile does not
			   // make parent folders. A failure here lands in the catch.
			   file.createNewFile();
		
			   Log.d("DownloadManager", "download begining");
			   Log.d("DownloadManager", "download url:" + url);
			   Log.d("DownloadManager", "downloaded file name:" + fileName);
			   
			   URLConnection ucon = url.openConnection();		
			   /* Defining InputStreams to read from the URLConnection. */
			   InputStream is = ucon.getInputStream();			   
			   FileOutputStream fos = new FileOutputStream(file);
			   // getContentLength is the length the server declares, or -1 when it declares none.
			   int lengthOfFile = ucon.getContentLength();
			   long total = 0;
			   BufferedInputStream bis = new BufferedInputStream(is, 1024 * 23);
			   byte[] baf = new byte[1024 * 23];
			   int actual = 0;
			   // The first pass writes zero bytes with actual at 0. Each later pass adds the
			   // previous read to total before writing those bytes. Progress is
			   // total*100/lengthOfFile, so 46000 of 92000 bytes gives 50.
			   while (actual != -1) {
				   total += actual;
				   publishProgress("" + (int) ((total * 100) / lengthOfFile));
				   fos.write(baf, 0, actual);
				   actual = bis.read(baf, 0, 1024 * 23);				   
			   }
			   
			   // A transfer shorter than the declared length marks the download as failed. Success
			   // needs total to be at least lengthOfFile.
			   if(total<lengthOfFile)
			   isDownSuccess=false;
			   else
			   isDownSuccess=true;
			   
			   fos.flush();
			   fos.close();
			   bis.close();   
		   } catch (Exception e) {
			   Log.e("DownloadManager", "download failed: " + e);
			   isDownSuccess = false;
		   }
		
		return null;
	   }
	
	   @Override
	   protected void onProgressUpdate(String... progress) {
		    mProgressDialog.setProgress(Integer.parseInt(progress[0]));
	   }
	
	   @Override
	   protected void onPostExecute(String unused) {
			 // On success, UnZipperTopic runs here on the UI thread with the zip name and the
			 // EnglishByImage2 folder as source and target.
			 if(isDownSuccess){
				 unzipLocation = Environment.getExternalStorageDirectory()+"/EnglishByImage2/";
				 zipFileDownload = new File(fullPathFileNameOnLocal);
				
				 if (zipFileDownload.exists()) {
					 UnZipperTopic unzipper=new UnZipperTopic(fileName, Environment.getExternalStorageDirectory()+"/EnglishByImage2", unzipLocation);
					 unzipper.unzip();
				 }
			 }else{
				 CommonUtils.buildDialogNotifyConnection(TopicTestingActivity.this, R.drawable.ic_icon);
			 }
			 
			 // Sent on success and on failure alike, so the dialog is dismissed either way. A
			 // failure then returns before navigating.
			 handler.sendEmptyMessage(0);
			 if (!isDownSuccess) {
				 return;
			 }
			 // GO TO DETAIL LESSION
			 new Handler().postDelayed(new Runnable() {				
					@Override
					public void run() {
						Intent intent = new Intent(TopicTestingActivity.this, LessionTestingActivity.class);
						intent.putExtra("id_lession", Constant.listTopic.get(position).getId()+"");
		            	intent.putExtra("title_lession", Constant.listTopic.get(position).getName());
		            	startActivity(intent);
					}
				}, 2000);
	     }	
	  }
	
	
	/**
	 * Runs on the main thread. Any message dismisses the shared dialog and clears the
	 * keep-screen-on flag, and the message content is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(mProgressDialog!=null){
				mProgressDialog.dismiss();
			}
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};
	
}

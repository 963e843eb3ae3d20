/*
 * Runs the home screen of an English conversation app: it shows a banner ad and preloads a
 * full-screen ad, counts launches in shared preferences, and links buttons to six conversation
 * levels, a vocabulary screen, a store page, more apps and a Facebook invite. At startup a static
 * AsyncTask reads a short remote text file into shared static fields (promo text, link, image
 * name, ad placement ids, a status number), then downloads the promo image. Six background threads
 * fetch lesson archives and per-level audio files into external storage; they read the URL lists
 * that onCreate loads from SongDAO before starting them. On back press, a promo dialog is shown if
 * the promo image is on disk, and otherwise a plain rate/quit/cancel dialog.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import education.englishforeveryone.conversation.DAO.SongDAO;
import education.englishforeveryone.conversation.constant.Constant;
import education.englishforkid.core.constant.ConstantCore;
import education.englishforkid.core.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Every download method and the remote-config task write to external storage under the
 * "EnglishByImage2" folder or to paths from Constant, so this activity is the only place shown
 * that triggers content fetching.
 */
public class HomeActivity extends Activity {

    // Define dialog downloading:
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    public static ProgressDialog mProgressDialog;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private ImageButton vocaBtn, rateBtn, moreAppBtn, pronunBtn;
    private ImageButton firstLevelConverBtn, secondLevelConverBtn,
            thirdLevelConverBtn, fourthLevelConverBtn, fifthLevelConverBtn,
            sixthLevelConverBtn;

    /**
     * One list of server file names per conversation level, indexed 1 to 6. They are replaced in
     * onCreate before any download thread starts, and the threads only read them afterwards.
     */
    ArrayList<String> listUrlConverLevel1 = new ArrayList<String>();
    ArrayList<String> listUrlConverLevel2 = new ArrayList<String>();
    ArrayList<String> listUrlConverLevel3 = new ArrayList<String>();
    ArrayList<String> listUrlConverLevel4 = new ArrayList<String>();
    ArrayList<String> listUrlConverLevel5 = new ArrayList<String>();
    ArrayList<String> listUrlConverLevel6 = new ArrayList<String>();

    private static int countAccess;
    Bitmap bitmapImageAd;
    /**
     * Source of the per-level file name lists, built on the application context so it does not
     * hold this activity.
     */
    public SongDAO songDAO;
    private ImageButton inviteFriendBtn;
    private AccessTokenTracker accessTokenTracker;
    private LoginButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialised before the layout is inflated and before any ad, invite or
        // event-logging call in this class uses it.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The config fetch runs only with a network connection; without one the static values in
        // Constant and ConstantCore keep whatever they held before.
        if (CommonUtils.haveNetworkConnection(getApplicationContext())) {
            new GetStringFromUrl().execute("http://files.example/APP_STATUS/EnglishConversation.txt");
        }
        setContentView(R.layout.activity_home);
        
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        // The banner uses the placement id from Constant at this moment. The config task started
        // just above may overwrite that id later, and the new value only reaches ads built after
        // the overwrite, such as in a later onCreate.
        adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.RECTANGLE_HEIGHT_250);
		    adViewContainer.addView(adView);
		  adViewContainer.setBackgroundColor(Color.BLACK);

       // set the ad listener
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            	System.out.println("banner_error:" + ad.getPlacementId() + " /" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            	System.out.println("banner_load_ok");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        });
        // request to load an ad
        adView.loadAd();

        // Create the interstitial unit.
        interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
        // load ad into the interstitial
        interstitialAd.loadAd();

        // count how many times the app has been started
        SharedPreferences shareData = getSharedPreferences("ENGLISH_CONVERSATION_2", MODE_PRIVATE);
        // The launch counter is incremented and committed synchronously, then read back into
        // Constant.countAccess. Example: first launch stores 1, so the "countAccess > 1" checks in
        // the click handlers show no interstitial; from the second launch on (value 2, 3, ...)
        // every level or vocabulary click also shows it.
        int currentRunTime = shareData.getInt("RUN_TIMES", 0);
        currentRunTime = currentRunTime + 1;
        Editor e = shareData.edit();
        e.putInt("RUN_TIMES", currentRunTime);
        e.commit();
        // get variable current run count:
        Constant.countAccess = shareData.getInt("RUN_TIMES", 0);

        // The six lists are filled here, before the directory checks below can start the download
        // threads that iterate them.
        songDAO = new SongDAO(getApplicationContext());

        // get list urlConver
        listUrlConverLevel1 = songDAO.getListUrl(1);
        listUrlConverLevel2 = songDAO.getListUrl(2);
        listUrlConverLevel3 = songDAO.getListUrl(3);
        listUrlConverLevel4 = songDAO.getListUrl(4);
        listUrlConverLevel5 = songDAO.getListUrl(5);
        listUrlConverLevel6 = songDAO.getListUrl(6);

        // storage directories:
        directory = new File(Environment.getExternalStorageDirectory()
                + "/EnglishByImage2");
        // These three lesson directories are used only as existence markers, deciding below
        // whether each lesson archive must be fetched again.
        directoryLession20 = new File(Environment.getExternalStorageDirectory()
                + "/EnglishByImage2/Lession20");
        directoryLession60 = new File(Environment.getExternalStorageDirectory()
                + "/EnglishByImage2/Lession60");
        directoryLession106 = new File(Environment.getExternalStorageDirectory()
                + "/EnglishByImage2/Lession106");

        // create directory:
        if (!directory.exists()) {
            // mkdir creates just this one folder, directly under the external storage root.
            directory.mkdir();
        }

        // The per-level target folders come from Constant and are the same paths the per-level
        // download loops write into.
        directoryFirstConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_1);
        directorySecondConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_2);
        directoryThirdConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_3);
        directoryFourthConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_4);
        directoryFifthConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_5);
        directorySixthConver = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_6);

        // create directory:
        if (!directoryFirstConver.exists()) {
            // A missing level-1 folder is treated as a fresh install: all six level folders are
            // created, and with a network all six download threads start at once. They run in
            // parallel and nothing waits for them.
            directory.mkdir();
            directoryFirstConver.mkdir();
            directorySecondConver.mkdir();
            directoryThirdConver.mkdir();
            directoryFourthConver.mkdir();
            directoryFifthConver.mkdir();
            directorySixthConver.mkdir();

            if (education.englishforeveryone.conversation.util.CommonUtils.haveNetworkConnection(HomeActivity.this)) {
                startDownloadWithFirstThread();
                startDownloadWithSecondThread();
                startDownloadWithThirdThread();
                startDownloadWithFourthThread();
                startDownloadWithFifthThread();
                startDownloadWithSixThread();

            } else {
                // Without a network on a fresh install, only the folders are created and a
                // connection notice is shown; downloads start on a later launch through the else
                // branch below.
                education.englishforeveryone.conversation.util.CommonUtils.buildDialogNotifyConnection(HomeActivity.this,
                        R.drawable.ic_icon);
            }
        } else {
            // On later launches each level folder is recreated only if it has been removed, so
            // existing downloaded files stay in place.
            if (!directoryFirstConver.exists()) {
                directoryFirstConver.mkdir();
            }
            if (!directorySecondConver.exists()) {
                directorySecondConver.mkdir();
            }
            if (!directoryThirdConver.exists()) {
                directoryThirdConver.mkdir();
            }
            if (!directoryFourthConver.exists()) {
                directoryFourthConver.mkdir();
            }
            if (!directoryFifthConver.exists()) {
                directoryFifthConver.mkdir();
            }
            if (!directorySixthConver.exists()) {
                directorySixthConver.mkdir();
            }

            if (education.englishforeveryone.conversation.util.CommonUtils.haveNetworkConnection(HomeActivity.this)) {
                // Each lesson archive is downloaded again only while its marker directory is
                // absent; if all three exist, none of the first three threads start.
                if (!directoryLession20.exists()) {
                    startDownloadWithFirstThread();
                }

                if (!directoryLession60.exists()) {
                    startDownloadWithSecondThread();
                }

                if (!directoryLession106.exists()) {
                    startDownloadWithThirdThread();
                }
                // The three per-level threads always start, since their loops check each file on
                // disk and download only the ones missing. With nothing missing they finish
                // without network requests.
                startDownloadWithFourthThread();
                startDownloadWithFifthThread();
                startDownloadWithSixThread();
            }
        }

        // create UI buttons
        vocaBtn = (ImageButton) findViewById(R.id.vocabulary_btt);

        firstLevelConverBtn = (ImageButton) findViewById(R.id.conver1);
        secondLevelConverBtn = (ImageButton) findViewById(R.id.conver2);
        thirdLevelConverBtn = (ImageButton) findViewById(R.id.conver3);
        fourthLevelConverBtn = (ImageButton) findViewById(R.id.conver4);
        fifthLevelConverBtn = (ImageButton) findViewById(R.id.conver5);
        sixthLevelConverBtn = (ImageButton) findViewById(R.id.conver6);

        rateBtn = (ImageButton) findViewById(R.id.rate_btt);
        moreAppBtn = (ImageButton) findViewById(R.id.more_app_btt);

        // implement listen for button
        vocaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this,
                        VocabularyActivity.class);
                startActivity(intent);
                // The interstitial is shown right after the next activity is started, and only
                // from the second launch on (see the counter above).
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        firstLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                // The "type" extra carries the level number 1 to 6 that LessonAudioActivity
                // receives; each of the six buttons differs only in this value.
                intent.putExtra("type", 1);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });
        secondLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        thirdLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        fourthLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        fifthLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        sixthLevelConverBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HomeActivity.this,
                        LessonAudioActivity.class);
                intent.putExtra("type", 6);
                startActivity(intent);
                if(Constant.countAccess > 1){
					// show interstitial ad
					interstitialAd.show();
				}
            }
        });

        moreAppBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The more-apps address comes from string resources and is opened with
                // ACTION_VIEW, so a browser or store app handles it.
                String url = getResources().getString(R.string.more_app_url);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        rateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The store page address is built from this app's own package name, so it follows
                // any change of application id.
                Intent browserIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://market.android.com/details?id="
                                + getPackageName()));
                startActivity(browserIntent);
            }
        });

        // Facebook
        callbackManager = CallbackManager.Factory.create();
        // The invite button relies on callbackManager, which is created just above; inviteFriend
        // passes it to the dialog.
        inviteFriendBtn = (ImageButton) findViewById(R.id.inviteFacebook);
        inviteFriendBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inviteFriend();
            }
        });
    }

    /**
     * Shows the Facebook app-invite dialog with the app-link and preview-image URLs from Constant,
     * only when AppInviteDialog.canShow() reports the dialog is available; otherwise it does
     * nothing. Results come back through onActivityResult into callbackManager, which must have
     * been created in onCreate before this runs. Success and errors are only logged, and
     * cancelling does nothing.
     */
    public void inviteFriend() {
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(Constant.appLinkUrl)
                    .setPreviewImageUrl(Constant.previewImageUrl)
                    .build();
            AppInviteDialog appInviteDialog = new AppInviteDialog(
                    HomeActivity.this);
            // Registering on callbackManager is what lets the forwarding in onActivityResult reach
            // these callbacks.
            appInviteDialog.registerCallback(callbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(
                                AppInviteDialog.Result result) {
                            Log.d("Invitation",
                                    "Invitation Sent Successfully");
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onError(FacebookException e) {
                            Log.d("Invitation", "Error Occured="
                                    + e.toString());
                        }
                    });
            appInviteDialog.show(content);
        }
    }

    /**
     * Forwards every activity result to the Facebook callback manager so the invite dialog's
     * success, cancel or error callbacks fire.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses between two exit dialogs. The promo dialog needs all three checks to hold: the image
     * file is on disk, the name read from the config file is non-empty, and the name resolves
     * inside the app folder. Example: a name of "../x.png" fails the last check, so the plain
     * dialog is shown even if such a file exists.
     */
    @Override
    public void onBackPressed() {
        final String fileAdNameOnSDCard = Environment.getExternalStorageDirectory()
                + "/EnglishByImage2/" + ConstantCore.IMAGE_AD_NAME;
        File fileAdName = new File(fileAdNameOnSDCard);
        Log.i("test show dialog", ConstantCore.IMAGE_AD_NAME.length() + "");
        if (fileAdName.exists() && ConstantCore.IMAGE_AD_NAME.length() != 0
                && isInsideAdFolder(ConstantCore.IMAGE_AD_NAME)) {
            try {
                // BitmapFactory.decodeFile returns null when it cannot decode the file instead of
                // throwing, so an unreadable image leaves bitmapImageAd null and the dialog shows
                // without a picture.
                bitmapImageAd = getBitmapFromSdcard(fileAdNameOnSDCard);
            } catch (IOException e) {
                e.printStackTrace();
                // finish() here does not return from the method, so the dialog below is still
                // built and shown.
                finish();
            }

            // custom dialog
            final Dialog dialog = new Dialog(HomeActivity.this);
            dialog.setContentView(R.layout.quit_dialog);
            dialog.setTitle(R.string.promt_exit);
            // A cancelable dialog lets back or an outside tap dismiss it and keep the activity
            // open; only the quit button finishes.
            dialog.setCancelable(true);

            TextView text = (TextView) dialog.findViewById(R.id.textIntroduce);
            // The promo text is whatever the first line of the remote config file held; if the
            // task never set it, the field's prior value is shown.
            text.setText("1/ " + ConstantCore.INTRODUCE_NEW_APP_TEXT);
            ImageView img = (ImageView) dialog.findViewById(R.id.imageIntroduce);
            img.setImageBitmap(bitmapImageAd);
            // open the link of the new app
            ImageButton downloadBtt = (ImageButton) dialog
                    .findViewById(R.id.downloadBtt);
            downloadBtt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = ConstantCore.NEW_APP_LINK;
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });

            ImageButton inviteFaceBtt = (ImageButton) dialog.findViewById(R.id.inviteFaceBtt);
            inviteFaceBtt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    inviteFriend();
                }
            });

            TextView textAskRate = (TextView) dialog.findViewById(R.id.textAskRate);
            textAskRate.setText("2/ If it is useful, please rate and share it.\n"
                    + "It is best way to help everybody improve English");
            // Rate view
            ImageButton rateBtt = (ImageButton) dialog.findViewById(R.id.rate_app);
            rateBtt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SharedPreferences shareData = getSharedPreferences("ENGLISH_CONVERSATION_2", MODE_PRIVATE);
                    Editor e = shareData.edit();
                    // Only this promo-dialog rate button records RATE_IT = 1 in the shared
                    // preferences file that also holds RUN_TIMES; the rate button in the plain
                    // dialog below stores nothing.
                    e.putInt("RATE_IT", 1);
                    e.commit();

                    Intent browserIntent = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://market.android.com/details?id="
                                    + getPackageName()));
                    startActivity(browserIntent);
                }
            });
            // Quit App
            ImageButton quitBtt = (ImageButton) dialog.findViewById(R.id.quit_app);
            quitBtt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both static popup flags are cleared before finishing, so code that reads
                    // them sees false after the user quits from here.
                    Constant.SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
                    Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
                    finish();
                }
            });
            dialog.show();
        } else {
            // Fallback exit dialog, made non-cancelable so the user must pick rate, quit or
            // cancel. Only quit finishes the activity and clears the two popup flags; rate opens
            // the store page and leaves the dialog's owner running.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.ic_icon)
                    .setTitle(R.string.promt_exit)
                    .setMessage("If it is useful, please rate it.\n"
                            + "It is best way to share it to everybody\n")
                    .setCancelable(false)
                    .setPositiveButton("Rate View",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Intent browserIntent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse("https://market.android.com/details?id="
                                                    + getPackageName()));
                                    startActivity(browserIntent);
                                }
                            })
                    .setNeutralButton(R.string.quit,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    Constant.SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
                                    Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
                                    finish();
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // Cancel only dismisses the dialog and leaves the activity on
                                    // the home screen.
                                    dialog.cancel();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    // delete a file or a directory with all its contents
    void deleteRecursive(File fileOrDirectory) {
        // Deletes depth first: children are removed before their directory, because File.delete
        // fails on a non-empty directory. A plain file skips the loop and is deleted directly.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // activateApp here and deactivateApp in onPause are a pair; keeping both in these
        // lifecycle methods lets the event logger track each foreground session.
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Assigned in onCreate and read only there to decide which folders to create and which
     * downloads to start.
     */
    private File directory;
    private File directoryLession20;
    private File directoryLession60;
    private File directoryLession106;

    private File directoryFirstConver;
    private File directorySecondConver;
    private File directoryThirdConver;
    private File directoryFourthConver;
    private File directoryFifthConver;
    private File directorySixthConver;

    /**
     * Each start method launches a new unmanaged thread; calling one twice runs two parallel
     * downloads of the same content, with no join or cancellation.
     */
    private void startDownloadWithFirstThread() {
        Thread runDownload = new Thread(new downloadFirstThreadRunnable());
        runDownload.start();
    }

    private void startDownloadWithSecondThread() {
        Thread runDownload = new Thread(new downloadSecondThreadRunnable());
        runDownload.start();
    }

    private void startDownloadWithThirdThread() {
        Thread runDownload = new Thread(new downloadThirdThreadRunnable());
        runDownload.start();
    }

    private void startDownloadWithFourthThread() {
        Thread runDownload = new Thread(new downloadFourthThreadRunnable());
        runDownload.start();
    }

    private void startDownloadWithFifthThread() {
        Thread runDownload = new Thread(new downloadFifthThreadRunnable());
        runDownload.start();
    }

    private void startDownloadWithSixThread() {
        Thread runDownload = new Thread(new downloadSixThreadRunnable());
        runDownload.start();
    }

    /**
     * Each runnable only forwards to one download method, so the download work runs off the UI
     * thread.
     */
    class downloadFirstThreadRunnable implements Runnable {

        @Override
        public void run() {
            downloadWithFirstThread();
        }

    }

    class downloadSecondThreadRunnable implements Runnable {

        @Override
        public void run() {
            downloadWithSecondThread();
        }
    }

    class downloadThirdThreadRunnable implements Runnable {

        @Override
        public void run() {
            downloadWithThirdThread();
        }

    }

    class downloadFourthThreadRunnable implements Runnable {
        @Override
        public void run() {
            downloadWithFourthThread();
        }
    }

    class downloadFifthThreadRunnable implements Runnable {
        @Override
        public void run() {
            downloadWithFifthThread();
        }
    }

    class downloadSixThreadRunnable implements Runnable {
        @Override
        public void run() {
            downloadWithSixThread();
        }
    }

    /**
     * Downloads the first lesson archive into the app folder under a fixed local name and passes
     * both the full path and the bare name to the shared helper, which handles download and unzip;
     * the second and third methods repeat this with their own archive names.
     */
    private void downloadWithFirstThread() {
        String urlFirstFile = "http://files.example/EnglishByImage_1/Lession_1_20.zip";
        String fullPathFileNameOnLocal = Environment
                .getExternalStorageDirectory()
                + "/EnglishByImage2"
                + "/Lession1_20.zip";
        String fileNameOnLocal = "Lession1_20.zip";
        education.englishforeveryone.conversation.util.CommonUtils.downloadUnzipFileFromUrl(urlFirstFile,
                fullPathFileNameOnLocal, fileNameOnLocal);
    }

    private void downloadWithSecondThread() {
        String urlSecondFile = "http://files.example/EnglishByImage_1/Lession_21_60.zip";
        String fullPathFileNameOnLocal = Environment
                .getExternalStorageDirectory()
                + "/EnglishByImage2"
                + "/Lession21_60.zip";
        String fileNameOnLocal = "Lession21_60.zip";
        education.englishforeveryone.conversation.util.CommonUtils.downloadUnzipFileFromUrl(urlSecondFile,
                fullPathFileNameOnLocal, fileNameOnLocal);
    }

    private void downloadWithThirdThread() {
        String urlSecondFile = "http://files.example/EnglishByImage_1/Lession_61_106.zip";
        String fullPathFileNameOnLocal = Environment
                .getExternalStorageDirectory()
                + "/EnglishByImage2"
                + "/Lession61_106.zip";
        String fileNameOnLocal = "Lession61_106.zip";
        education.englishforeveryone.conversation.util.CommonUtils.downloadUnzipFileFromUrl(urlSecondFile,
                fullPathFileNameOnLocal, fileNameOnLocal);
    }

    /**
     * Downloads missing audio files for levels 1 and 4, one after another on this thread. Each
     * server URL is the level's base path plus the file name from the list, and the same name is
     * used under the matching ROOT_PATH_DIRECTORY_LEVEL folder. Example: name "a.mp3" in level 4
     * goes from ".../level4/a.mp3" to ROOT_PATH_DIRECTORY_LEVEL_4 + "/a.mp3".
     */
    public void downloadWithFourthThread() {
        for (int i = 0; i < listUrlConverLevel1.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level1/"
                    + listUrlConverLevel1.get(i);
            String fileNameOnSDCard = listUrlConverLevel1.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_1 + "/"
                    + fileNameOnSDCard);
            // The existence check makes reruns cheap: any file already present, complete or not,
            // is never fetched again.
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_1, fileNameOnSDCard);
            }
        }
        for (int i = 0; i < listUrlConverLevel4.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level4/"
                    + listUrlConverLevel4.get(i);
            String fileNameOnSDCard = listUrlConverLevel4.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_4 + "/"
                    + fileNameOnSDCard);
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_4, fileNameOnSDCard);
            }
        }
    }

    /**
     * Same per-file loop as downloadWithFourthThread, covering levels 2 and 5 with their own
     * server paths and folders.
     */
    public void downloadWithFifthThread() {
        for (int i = 0; i < listUrlConverLevel2.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level2/"
                    + listUrlConverLevel2.get(i);
            String fileNameOnSDCard = listUrlConverLevel2.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_2 + "/"
                    + fileNameOnSDCard);
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_2, fileNameOnSDCard);
            }
        }
        for (int i = 0; i < listUrlConverLevel5.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level5/"
                    + listUrlConverLevel5.get(i);
            String fileNameOnSDCard = listUrlConverLevel5.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_5 + "/"
                    + fileNameOnSDCard);
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_5, fileNameOnSDCard);
            }
        }
    }

    /**
     * Same per-file loop as the other level downloaders, covering levels 3 and 6; across the three
     * threads all six levels are covered exactly once.
     */
    public void downloadWithSixThread() {
        for (int i = 0; i < listUrlConverLevel3.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level3/"
                    + listUrlConverLevel3.get(i);
            String fileNameOnSDCard = listUrlConverLevel3.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_3 + "/"
                    + fileNameOnSDCard);
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_3, fileNameOnSDCard);
            }
        }
        for (int i = 0; i < listUrlConverLevel6.size(); i++) {
            // download to sdcard
            String urlOnServer = "http://files.example/CONVERSATION_1/level6/"
                    + listUrlConverLevel6.get(i);
            String fileNameOnSDCard = listUrlConverLevel6.get(i);
            File newFile = new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_6 + "/"
                    + fileNameOnSDCard);
            if (!newFile.exists()) {
                education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer,
                        Constant.ROOT_PATH_DIRECTORY_LEVEL_6, fileNameOnSDCard);
            }
        }
    }

    // GET TEXT INTRODUCE NEW APP__________________________________________________________________
    public static class GetStringFromUrl extends AsyncTask<String, Void, String> {

        /**
         * Static nested task, so it keeps no reference to the activity; its results go only into
         * static fields of Constant and ConstantCore.
         */
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL myurl = new URL(params[0]);
                URLConnection con = myurl.openConnection();
                String line;
                int countLine = 1;
                BufferedReader r = new BufferedReader(new InputStreamReader(con.getInputStream()));
                // readLine runs before the count test, so a seventh line is read and dropped
                // before the loop ends; lines after the sixth are never used.
                while ((line = r.readLine()) != null && countLine <= 6) {
                    if (countLine == 1 && line.length() > 0) {

                        // Text to introduce new app
                        Log.d("CHECK_FILE", "CHECK_FILE=" + line);
                        // If the server answers with an HTML page instead of the text file, the
                        // first line is this doctype and reading stops before any field is
                        // overwritten.
                        if ("<!DOCTYPE html>".equals(line)) {
                            break;
                        }
                        ConstantCore.INTRODUCE_NEW_APP_TEXT = line;
                    } else if (countLine == 2 && line.length() > 0) {

                        // Link download
                        Log.d("CHECK_FILE", "CHECK_FILE=" + line);
                        ConstantCore.NEW_APP_LINK = line.trim();
                    } else if (countLine == 3 && line.length() > 0) {

                        // Name of image dialog
                        Log.d("CHECK_FILE", "CHECK_FILE=" + line);
                        ConstantCore.IMAGE_AD_NAME = line.trim();
                    } else if (countLine == 4 && line.length() > 0) {

                        // Facebook banner
                        String fb_banner = line.trim();
                        Log.d("CHECK_FILE", "CHECK_FILE=" + fb_banner);
                        if (!Constant.FACEBOOK_BANNER.equals(fb_banner)) {
                            Constant.FACEBOOK_BANNER = line.trim();
                        }
                    } else if (countLine == 5 && line.length() > 0) {

                        // Facebook popup ads
                        String fb_popup = line.trim();
                        Log.d("CHECK_FILE", "CHECK_FILE=" + fb_popup);
                        if (!Constant.FACEBOOK_POPUP.equals(fb_popup)) {
                            Constant.FACEBOOK_POPUP = line.trim();
                        }
                    } else if (countLine == 6 && line.length() > 0) {

                        // Check status from server
                        int status = Integer.parseInt(line.trim());
                        Log.d("CHECK_FILE", "CHECK_FILE=" + status);
                        // The status is parsed twice, and the field is written only when it
                        // differs; with no prior value equal to it the result is the same either
                        // way.
                        if (Constant.ADMOB_STATUS_FROM_SERVER != status) {
                            Constant.ADMOB_STATUS_FROM_SERVER = Integer.parseInt(line.trim());
                        }
                    }
                    countLine++;
                }
                r.close();
                Log.d("INTRODUCE_NEW_APP_TEXT", "INTRODUCE_NEW_APP_TEXT: " + ConstantCore.INTRODUCE_NEW_APP_TEXT);
                Log.d("NEW_APP_LINK", "NEW_APP_LINK: " + ConstantCore.NEW_APP_LINK);
                Log.d("IMAGE_AD_NAME", "IMAGE_AD_NAME: " + ConstantCore.IMAGE_AD_NAME);
                Log.d("FACEBOOK_BANNER", "FACEBOOK_BANNER: " + Constant.FACEBOOK_BANNER);
                Log.d("FACEBOOK_POPUP", "FACEBOOK_POPUP: " + Constant.FACEBOOK_POPUP);
                Log.d("ADMOB_STATUS_FROM_SERVER", "ADMOB_STATUS_FROM_SERVER: " + Constant.ADMOB_STATUS_FROM_SERVER);

                downloadImageAdThread();

                // The empty-string result marks success and null marks failure, though
                // onPostExecute does not look at the result.
                return "";
            } catch (Exception e) {
                Log.e("Get Url", "Error in downloading: " + e.toString());
            }

            return null;
        }

        /**
         * Runs on the UI thread and only logs; the static values were already set in
         * doInBackground.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!"".equals(ConstantCore.INTRODUCE_NEW_APP_TEXT)
                    && !"".equals(ConstantCore.IMAGE_AD_NAME)) {
                Log.i("dowload", "dowload: ");
            }

            Log.i("test_result_server", "Constant.ADMOB_STATUS_FROM_SERVER: " + ConstantCore.ADMOB_STATUS_FROM_SERVER);
        }
    }


    // Download image ads app________________________________________________________________
    public static void downloadImageAdThread() {
        // The image URL and local path both append the raw name from the config file, so the name
        // is checked by isInsideAdFolder before any download.
        String urlOnServer = ConstantCore.LINK_DOWNLOAD_IMAGE_AD
                + ConstantCore.IMAGE_AD_NAME;
        Log.i("URL", "url= " + urlOnServer);
        final String fileAdNameOnSDCard = Environment.getExternalStorageDirectory()
                + "/EnglishByImage2/" + ConstantCore.IMAGE_AD_NAME;
        Log.i("fileAdNameOnSDCard", "fileAdNameOnSDCard= " + fileAdNameOnSDCard);
        File fileAdName = new File(fileAdNameOnSDCard);
        // A name that resolves outside the app folder, such as "../x.png", is logged and skipped
        // with no download.
        if (!isInsideAdFolder(ConstantCore.IMAGE_AD_NAME)) {
            Log.e("fileAdNameOnSDCard", "Invalid image name: " + ConstantCore.IMAGE_AD_NAME);
            return;
        }
        // An image already on disk is not fetched again, even if the server copy has changed under
        // the same name.
        if (!fileAdName.exists()) {
            education.englishforeveryone.conversation.util.CommonUtils.downloadFileFromUrl(urlOnServer, Environment.getExternalStorageDirectory()
                    + "/EnglishByImage2", ConstantCore.IMAGE_AD_NAME);
        }
    }

    // check that the image name resolves to a file inside the app folder
    private static boolean isInsideAdFolder(String fileName) {
        // Canonical paths resolve "..", "." and symbolic links, so the comparison is on the real
        // location on disk rather than the raw string.
        try {
            File base = new File(Environment.getExternalStorageDirectory()
                    + "/EnglishByImage2").getCanonicalFile();
            // A name that is an absolute path still resolves relative to base here, so it too must
            // end up inside the folder to pass.
            File target = new File(base, fileName).getCanonicalFile();
            // The trailing separator on the prefix stops a sibling folder from passing. Example:
            // base "/sd/EnglishByImage2" with a target "/sd/EnglishByImage2x/a.png" fails, because
            // the required prefix is "/sd/EnglishByImage2/".
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Both ad objects are released before the superclass teardown; the interstitial is checked for
     * null while adView, always built in onCreate, is not.
     */
    @Override
    protected void onDestroy() {
        if(interstitialAd != null){
            interstitialAd.destroy();
        }
        adView.destroy();
        super.onDestroy();
    }



    // Create bitmap from sdcard:
    private Bitmap getBitmapFromSdcard(String strName) throws IOException {
        // Decodes the whole file at full size; the method declares IOException, but a decode
        // failure surfaces as a null return.
        Bitmap bitmap = BitmapFactory.decodeFile(strName);
        return bitmap;
    }

    /**
     * Created near the end of onCreate and shared by inviteFriend and onActivityResult; both
     * depend on it being set before any invite result arrives.
     */
    private CallbackManager callbackManager;
    private Uri targetUrl = null;
}

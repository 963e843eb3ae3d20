/*
 * Runs a timed slide show over one lesson's entries. It parses the same lesson XML as the list
 * screen, shows the first entry's meaning, image and sound, then starts a background thread. Every
 * 4.5 seconds that thread posts a step to the UI thread, which shows the next entry and wraps back
 * to the first after the last. The loop ends when check is cleared or myRunnable no longer refers
 * to it. The pause button and onPause do both, while the play button and onRestart start a fresh
 * thread only when myRunnable is null. The screen shares the banner, the interstitial flag, the
 * home button and the listActivities registration with the list screen, and it releases its
 * MediaPlayer on every pause.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.entity.Lession;
import education.englishforeveryone.conversation.util.XMLfunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class LessionSliceShowActivity extends Activity {
    /**
     * Read by the posted UI step, with i as the index into it.
     */
    private List<Lession> lessionList;
    private MediaPlayer media;
    AudioManager audioManager;
    private TextView meaningWord;
    private ImageView wordImage;
    private ImageButton goHomeBtt;
    private ImageButton goTestingBtt;
    private String id_lession;
    private String title_lession;
    /**
     * Used for the lesson XML and by getBitmapFromAsset.
     */
    private AssetManager assetManager = null;
    private InputStream ip = null;
    private AssetFileDescriptor ass;
    /**
     * The loop is stopped through check and myRunnable; this thread is never interrupted or
     * joined.
     */
    private Thread myThread;
    /**
     * Identity token for the live loop: each loop keeps running only while this field still refers
     * to its own Runnable.
     */
    private Runnable myRunnable;
    /**
     * Index of the next entry to show. It starts at 1 because onCreate shows entry 0 directly.
     */
    private int i = 1;
    /**
     * Loop flag for the slide-show thread. Clearing it lets the running loop finish after its
     * current sleep; a loop whose runnable is no longer myRunnable finishes too, so a new thread
     * started while the old one is still asleep runs alone.
     */
    private boolean check = true;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lession_slice_show);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

        adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(adView);
        adView.loadAd();
        // The popup ad exists only when the shared status is 1, so onDestroy checks it for null.
        if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
            interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
            interstitialAd.loadAd();
        }
        // Registers this screen once so that any home button can finish it.
        if (!VocabularyActivity.listActivities.contains(this)) {
            VocabularyActivity.listActivities.add(this);
        }
        lessionList = new ArrayList<Lession>();
        assetManager = getAssets();

        this.media = new MediaPlayer();
        TextView titleLession = (TextView) findViewById(R.id.title_lession_slice_show);

        // parse xml
        Intent intent = getIntent();
        this.id_lession = intent.getStringExtra("id_lession");
        this.title_lession = intent.getStringExtra("title_lession");
        String xml_content = XMLfunctions.getContentXML(assetManager, id_lession);
        Document doc = XMLfunctions.XMLfromString(xml_content);

        ImageButton pauseBtn = (ImageButton) findViewById(R.id.pause);
        ImageButton resumeBtn = (ImageButton) findViewById(R.id.play);

        // Id "3" with title "Colors" shows "L3: Colors".
        titleLession.setText("L" + id_lession + ": " + title_lession);

        lessionList = XMLfunctions.getListWordDescOfLession(doc, id_lession);

        meaningWord = (TextView) findViewById(R.id.word_slice_show);

        wordImage = (ImageView) findViewById(R.id.image_slice_show);

        goTestingBtt = (ImageButton) findViewById(R.id.go_testing_btt_slice_show);

        // Releases the player before the test screen opens; onRestart makes a new one when this
        // screen comes back.
        goTestingBtt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeResource();
                // Passes the same id and title so that the test screen loads the same lesson.
                Intent intent_to_testing = new Intent(LessionSliceShowActivity.this, LessionTestingActivity.class);
                intent_to_testing.putExtra("id_lession", id_lession);
                intent_to_testing.putExtra("title_lession", title_lession);
                startActivity(intent_to_testing);

            }
        });

        // go to word list

        goHomeBtt = (ImageButton) findViewById(R.id.go_home_slice_show);
        goHomeBtt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishes every registered screen, this one included, before a fresh
                // VocabularyActivity is started.
                for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
                    VocabularyActivity.listActivities.get(i).finish();
                }
                Intent intent = new Intent(LessionSliceShowActivity.this, VocabularyActivity.class);
                startActivity(intent);
                // The popup runs only while the shared flag is false and then sets it true, so it
                // appears at most once until the flag is reset.
                if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {

                    if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                        interstitialAd.show();

                    }
                    Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
                }
            }
        });

        // show the first word and play its sound

        try {
            // Shows entry 0 right away. An empty list throws here and in every timed step, and
            // both catches leave the screen blank while the thread still runs.
            Lession lession = lessionList.get(0);
            meaningWord.setText(lession.getMeaning());

            Bitmap bm = getBitmapFromSdcard(lession.getImage());

            wordImage.setImageBitmap(bm);
            playSoundFromSdcard(lession);
        } catch (Exception e) {

        }

        // The loop starts after entry 0 is shown, so the first timed change brings entry 1 about
        // 4.5 s later.
        myRunnable = getRunnable();
        myThread = new Thread(myRunnable);
        myThread.start();

        pauseBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag stops the thread. Setting myRunnable to null also lets the play button
                // start a new one.
                check = false;
                // myThread is set in onCreate, so after creation this branch always clears
                // myRunnable.
                if (myThread != null) {
                    myRunnable = null;
                }

            }
        });
        resumeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null myRunnable means no loop is live, so repeated taps on play start at most
                // one new thread.
                if (myRunnable == null) {
                    check = true;
                    myRunnable = getRunnable();
                    myThread = new Thread(myRunnable);
                    myThread.start();
                }

            }
        });
        // Used by onKeyDown for the volume keys.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * Plays a clip from assets, starting it directly after prepare. The descriptor offset and
     * length are needed because an asset descriptor covers a slice of the package file.
     */
    private void playSound(Lession lession) {
        try {
            ass = getAssets().openFd(lession.getAudio());
            media.reset();
            media.setDataSource(ass.getFileDescriptor(), ass.getStartOffset(), ass.getLength());
            media.prepare();
            media.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats the entry's audio value as a file path. reset first returns the shared player to idle
     * so that a new source can be set. Errors are printed and ignored.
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

    // Advances the slide show every 4.5 seconds while check is set
    private Runnable getRunnable() {
        // Each call makes a new Runnable object, so comparing myRunnable with this tells a stale
        // loop from the current one.
        Runnable runnable = new Runnable() {
            public void run() {
                while (check && myRunnable == this) {

                    try {
                        // Sleeping first spaces each step 4.5 s after the previous one, or after
                        // the thread starts.
                        Thread.sleep(4500);

                        // The views and the player are touched only on the UI thread, so each step
                        // is posted to the decor view instead of running here.
                        getWindow().getDecorView().getRootView().post(new Runnable() {
                            public void run() {
                                try {
                                    // Wraps to the first word once the last one has been shown.
                                    if (i >= lessionList.size()) {
                                        i = 0;
                                    }
                                    // With 3 entries the steps show entries 1 and 2; then i is 3
                                    // and wraps to 0, and then 1 follows.
                                    Lession lession = lessionList.get(i);
                                    meaningWord.setText(lession.getMeaning());

                                    // The image value is decoded as a file path; an undecodable
                                    // file gives a null bitmap, which clears the ImageView.
                                    Bitmap bm = getBitmapFromSdcard(lession.getImage());
                                    wordImage.setImageBitmap(bm);

                                    playSoundFromSdcard(lession);
                                    // i is only read and changed here, on the UI thread.
                                    i++;
                                } catch (Exception e) {

                                }
                            }
                        });

                    } catch (Exception e) {
                    }

                }

            }
        };
        return runnable;
    }

    /**
     * Opens the image from assets and keeps the stream in ip so that closeResource can close it;
     * the slide show itself uses getBitmapFromSdcard.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        ip = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(ip);
        return bitmap;
    }

    /**
     * BitmapFactory.decodeFile returns null when the path cannot be decoded, and no exception is
     * raised for that.
     */
    private Bitmap getBitmapFromSdcard(String strName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(strName);
        return bitmap;
    }

    /**
     * Releases the player and sets it to null; onRestart makes a new one. ip and ass stay null
     * unless an asset was opened, so each is closed only when set.
     */
    public void closeResource() {

        // The streams are closed before the player is released. An exception from any step skips
        // the steps after it and is ignored.
        try {
            if (ip != null) {
                ip.close();
            }
            if (ass != null) {
                ass.close();
            }
            media.release();
            media = null;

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
        this.closeResource();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on every pause, and onRestart makes a new one.
        this.closeResource();
        // Clearing both fields ends the loop after its current sleep and leaves myRunnable null
        // for onRestart to check.
        check = false;
        if (myThread != null) {
            myRunnable = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // media is null after any closeResource, which covers both pausing and opening the test
        // screen.
        if (media == null) {
            media = new MediaPlayer();
        }
        // Restarts the slide show whenever no loop is live, including after the pause button was
        // used before leaving the screen.
        if (myRunnable == null) {
            check = true;
            myRunnable = getRunnable();
            myThread = new Thread(myRunnable);
            myThread.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The volume keys are consumed and adjust the music stream with the system volume UI
        // shown; all other keys get the default handling.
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

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first; the one-time popup check below still
        // runs afterwards.
        super.onBackPressed();

        if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {

            if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                interstitialAd.show();

            }
            Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
        }

    }
}

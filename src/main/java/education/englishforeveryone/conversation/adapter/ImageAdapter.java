/*
 * Drives a picture quiz in a grid: each cell shows one word's image, and a click is judged against
 * the word currently being tested. A correct click plays a sound and animates the cell. While the
 * pool of untested words passed in as tempWordOfLession is not empty, it also draws the next word
 * at random, shows its meaning, speaks it after a delay and removes it from the pool. Every click
 * is tallied into correct and wrong lists held by the adapter. Once a correct click finds the pool
 * empty, a statistics dialog is shown. One MediaPlayer is reused for all sounds and is freed by
 * closeResource.
 */
package education.englishforeveryone.conversation.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.conversation.VocabularyActivity;
import education.englishforeveryone.conversation.entity.Lession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * listWordOfLession supplies the grid cells and is never changed here. tempWordList is the
     * caller's list of words still to test, and it shrinks by one each time actionTest runs.
     */
    private ArrayList<Lession> listWordOfLession, tempWordList;
    private TextView wordTestingText;
    private MediaPlayer media = null;
    private String imagePath;
    /**
     * hyperspaceJump plays on a correct click and mAnimation on a wrong one. The constructor
     * assigns them from its animation and wrongAnimation arguments respectively.
     */
    private Animation mAnimation, hyperspaceJump;
    /**
     * countWordCheck is the pool size read on the last correct click, and it is also the bound for
     * the random index in actionTest. position only records the last row passed to getView.
     */
    private int countWordCheck, position,widthScreen,heightScreen;
    private Lession wordTesting;
    /**
     * Both tally lists live for the whole adapter, so they collect results from every cell across
     * the quiz. Their sizes feed the statistics dialog.
     */
    private ArrayList<String> correctWordList = new ArrayList<String>();
    private ArrayList<String> wrongWordList = new ArrayList<String>();
    private AssetManager assetManager = null;
    private AssetFileDescriptor ass;
    private InputStream ip = null;
    public ImageAdapter(Context c, ArrayList<Lession> listWord,
                        ArrayList<Lession> tempWordOfLession,
                        AssetManager assetManager,
                        Lession wordTesting,
                        TextView tv,
                        Animation animation,
                        Animation wrongAnimation,
                        int widthScreen,
                        int heightScreen) {
        mContext = c;
        this.listWordOfLession = listWord;
        this.tempWordList = tempWordOfLession;
        this.assetManager = assetManager;
        this.wordTesting = wordTesting;
        this.wordTestingText = tv;
        this.media = new MediaPlayer();
        this.hyperspaceJump = animation;
        this.mAnimation = wrongAnimation;
        this.widthScreen = widthScreen;
        this.heightScreen = heightScreen;
    }
    public int getCount() {
        return listWordOfLession.size();
    }

    public Object getItem(int position) {
        return listWordOfLession.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        this.position = position;
        final ImageView view;
        Bitmap bm = null;
        final Lession lessionAtPosition = listWordOfLession.get(this.position);
        // A fresh ImageView gets the screen-derived cell size and padding. A recycled one keeps
        // whatever it was given when it was created.
        if (convertView == null) {
            view = new ImageView(mContext);
            view.setLayoutParams(new AbsListView.LayoutParams(widthScreen, heightScreen));
            view.setPadding(1, 3, 1, 3);
        } else {
            view = (ImageView) convertView;
        }
        // A path that cannot be decoded leaves bm null, so setImageBitmap clears the cell instead
        // of keeping a recycled cell's old picture.
        try {
            imagePath = lessionAtPosition.getImage();
            bm = getBitmapFromSdcard(imagePath);
        } catch (Exception e) {}
            // Here we set the bitmap
            view.setImageBitmap(bm);
            // A new listener is set on every bind, so a recycled view compares against the word of
            // its current row, captured in lessionAtPosition.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEqual(wordTesting, lessionAtPosition)) {
                        playSound("right.mp3");
                        view.startAnimation(hyperspaceJump);
                        // The pool size is read after the sound and animation start. Only a
                        // non-empty pool may go to actionTest, because Random.nextInt throws for a
                        // bound of 0.
                        countWordCheck = tempWordList.size();
                        if (countWordCheck > 0)
                            actionTest(tempWordList, wordTestingText);
                        String word = wordTesting.getMeaning();
                        correctWordList.add(word);
                        // A count of 0 here means the last word has been answered, which ends the
                        // quiz with the dialog.
                        if (countWordCheck == 0)
                            buildDialogStatistic(correctWordList, wrongWordList);
                    } else {
                        view.startAnimation(mAnimation);
                        playSound("wrong.mp3");
                        String word = wordTesting.getMeaning();
                        wrongWordList.add(word);
                    }
                }
            });
        return view;
    }
    /*
     * this method will randomly pick out one word to testing
     */
    public void actionTest(ArrayList<Lession> listWordOrigin,
                           TextView tv) {
        // Example: with three words left, countWordCheck is 3 and the index is 0, 1 or 2. After
        // the removal, two words remain for the next correct click.
        Random r = new Random();
        int number = r.nextInt(countWordCheck);
        Lession wordRandom = listWordOrigin.get(number);
        String word = wordRandom.getMeaning();
        tv.setText(word);
        wordTesting = wordRandom;
        // pronounce this word
        Handler handler = new Handler();
        // Both sounds share one MediaPlayer, and playSoundFromSdcard resets it. Delaying the word
        // by 1500 ms keeps it from cutting off the right.mp3 started by the click.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundFromSdcard(wordTesting.getAudio());
            }
        }, 1500);
        listWordOrigin.remove(wordRandom);
    }
    // get Bitmap image from path
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        ip = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(ip);
        return bitmap;
    }
    /**
     * BitmapFactory.decodeFile returns null rather than throwing when the file is missing or is
     * not an image, so callers get null for a bad path.
     */
    private Bitmap getBitmapFromSdcard(String strName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(strName);
        return bitmap;
    }
    /**
     * The steps run in order inside one try, so an exception from an earlier step skips the later
     * ones. After a full run, media is null.
     */
    public void closeResource() {
        try {
            if (ip != null) {
                ip.close();
            }
            if (media != null) {
                media.release();
                media = null;
            }
            ass.close();
        } catch (Exception e) {}
    }
    private void playSound(String path) {
        try{
            // Opens the asset as a descriptor so it can play from its offset and length inside the
            // package; the player keeps its own copy, so it is closed once handed over.
            ass = mContext.getAssets().openFd(path);
            // reset returns the shared player to its idle state, which setDataSource requires once
            // the player has already played a sound.
            media.reset();
            media.setDataSource(ass.getFileDescriptor(), ass.getStartOffset(), ass.getLength());
            ass.close();
            media.prepare();
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    media.seekTo(0);
                    media.start();
                }
            });
        }catch(Exception e){}
    }
    /**
     * Plays a file-system path, as read from a word's audio field. Unlike playSound, it prints I/O
     * and state errors rather than ignoring them.
     */
    private void playSoundFromSdcard(String path) {
        try {
            media.reset();
            media.setDataSource(path);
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
     * Audio, image and meaning must all match, ignoring case. Two distinct entries with the same
     * three values are therefore treated as the same answer.
     */
    public boolean isEqual(Lession lession, Lession compareLession) {
        if (lession.getAudio().equalsIgnoreCase(compareLession.getAudio())
                && lession.getImage().equalsIgnoreCase(compareLession.getImage())
                && lession.getMeaning().equalsIgnoreCase(compareLession.getMeaning()))
            return true;
        else
            return false;
    }
    /*
     * Function to build statistics result to display
     */
    @SuppressWarnings("deprecation")
    public void buildDialogStatistic(ArrayList<String> correctTranslate,
                                     ArrayList<String> wrongTranslate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mContext);
        String phrase = range(correctTranslate.size(), correctTranslate.size()
                + wrongTranslate.size());
        final CharSequence[] items = { "Correct: " + correctTranslate.size()
                + "\n", "Wrong: " + wrongTranslate.size(), phrase };
        builder.setTitle("Your statistic").setItems(items, null)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // OK finishes every activity in VocabularyActivity.listActivities and then
                        // starts a new VocabularyActivity from this adapter's context.
                        for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
                            VocabularyActivity.listActivities.get(i).finish();
                        }
                        Intent intent = new Intent(mContext,
                                VocabularyActivity.class);
                        mContext.startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     * get the phrase corresponding to range
     */
    private String range(float a, float b) {
        String result = "";
        // Example: 8 correct of 10 gives 0.8 and "You are excellent!", and 5 of 10 gives 0.5 and
        // "You are good!". 4 of 10 gives exactly 0.4, which falls to the last branch.
        float d = a / b;
        if (d >= 0.8) {
            result = "You are excellent!";
        } else if (0.4 < d && d <= 0.8) {
            result = "You are good!";
        } else if (0.0 <= d && d <= 0.4) {
            result = "Please learn lession again!";
        }
        return result;
    }
    public Lession getWordTesting() {
        return wordTesting;
    }
    public void setWordTesting(Lession wordTesting) {
        this.wordTesting = wordTesting;
    }
    public int getPosition() {
        return position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
    public String getImagePath() {
        return imagePath;
    }
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

/*
 * Runs a spelling game for one lesson: the words come from the lesson's XML asset, each word's
 * letters are shuffled onto a row of tappable buttons, and tapping them fills an answer row from
 * left to right. onCreate loads the list, builds both rows, shows the word's image, plays its
 * audio and wires the check, redo, hint and home buttons. A correct check plays a sound, clears
 * the rows and, after a delay posted on the handler, rebuilds them for the next word, skipping
 * words longer than 9 letters; running out of words opens a closing dialog. The fields word,
 * lession, orderOfWord and countClick, and the two button lists, are the state shared by the click
 * listeners and the rebuild methods. Leaving by home, back or the dialog finishes every activity
 * registered in VocabularyActivity.listActivities and opens VocabularyActivity.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;

import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.entity.Lession;
import education.englishforeveryone.conversation.util.XMLfunctions;
import education.englishforkid.core.util.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.w3c.dom.Document;

public class PlayingGameActivity extends Activity {
    private ArrayList<Lession> listWord = new ArrayList<>();
    /**
     * One button per letter of the current word, indexed by letter position; these hold the
     * shuffled letters the player taps.
     */
    private ArrayList<Button> listButtonViewGuess;
    /**
     * The answer row, filled left to right; the check joins its texts and compares them with word.
     */
    private ArrayList<Button> listButtonViewOrder;
    /**
     * The shuffled letters in button order, kept so redo can put them back; entries are inserted,
     * never removed, and only the first word.length() are read.
     */
    private ArrayList<String> listStringViewGuessTemp;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout layout;
    private LinearLayout linearForGuess;
    private LinearLayout linearForOrder;
    /**
     * Number of letters placed in the answer row, which is also the index of the next answer
     * button to fill.
     */
    private int countClick = 0;
    private int numberOfClickOnHint = 0;
    private int indexEndOfWord = 0;
    private float scale;
    private float fontScale;
    private int textSizeRec;
    private int imageWidth;
    private int widthRec;
    private int heightRec;
    private String word;
    private ImageView imageWord;
    private ImageButton soundAgain;
    private ImageButton checkBtt;
    private ImageButton redoBtt;
    private ImageButton hintBtt;
    private ImageButton goHomeBtt;
    private Animation mAnimation;
    private Animation hyperspaceJump;
    private Lession lession;
    /**
     * Index in listWord of the next word to try, so it always points one past the word on screen.
     */
    private int orderOfWord = 0;
    private String id_lession;
    private String title_lession;
    private InterstitialAd interstitialAd;
    private InputStream inputStream;
    /**
     * The last scaled image, kept so it can be recycled when the next one replaces it.
     */
    private Bitmap bm = null;
    private AssetManager assetManager;
    private MediaPlayer media;
    private AssetFileDescriptor assetFileDescriptor;
    private AudioManager audioManager;
    /**
     * Created while the activity is built on the main thread, so the delayed sound and next-word
     * runnables run on the UI thread.
     */
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scale = getResources().getDisplayMetrics().density;
        if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
            interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
            interstitialAd.loadAd();
        }
        textSizeRec = 20;
        widthRec = 160;
        heightRec = 160;

        assetManager = this.getAssets();
        media = new MediaPlayer();
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_animation);
        hyperspaceJump = AnimationUtils.loadAnimation(this, R.anim.hyperspace_jump);
        Intent intent = getIntent();
        id_lession = intent.getStringExtra("id_lession");
        title_lession = intent.getStringExtra("title_lession");
        String xml_content = XMLfunctions.getContentXML(assetManager, id_lession);

        Document doc = XMLfunctions.XMLfromString(xml_content);
        listWord = XMLfunctions.getListWordDescOfLession(doc, id_lession);

        lession = listWord.get(orderOfWord);
        // The image is drawn as a square of this side; for a screen height of 1920 pixels it is
        // 1920 * 2 / 5 = 768.
        imageWidth = CommonUtils.getScreenHeight(PlayingGameActivity.this) * 2 / 5;
        System.out.println("imageWidth" + imageWidth);
        word = getWord(lession);
        // skip words longer than 9 letters
        while (word.length() > 9) {
            orderOfWord ++;
            if (orderOfWord >= listWord.size()) {
                break;
            }
            lession = listWord.get(orderOfWord);
            word = getWord(lession);
        }
        // Whether the loop found a short word or ran off the end, this moves past the word just
        // chosen.
        orderOfWord ++;
        listButtonViewGuess = new ArrayList<Button>();
        listButtonViewOrder = new ArrayList<Button>();
        listStringViewGuessTemp = new ArrayList<String>();
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is passed to every letter button of both rows, giving each a 4
        // pixel margin.
        layoutParams.setMargins(4, 4, 4, 4);
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_playing_game, null);
        linearForOrder = new LinearLayout(this);
        linearForOrder.setGravity(Gravity.CENTER);
        linearForOrder.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearForOrder.setLayoutParams(linearLayoutParams);
        linearForOrder.setHorizontalFadingEdgeEnabled(true);
        linearForOrder.setPadding(5, 5, 5, 5);
        buildLinearForOrder(word, layoutParams);
        linearForGuess = new LinearLayout(this);
        linearForGuess.setGravity(Gravity.CENTER);
        linearForGuess.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams linearLayoutparamguess = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearForOrder.setHorizontalFadingEdgeEnabled(true);
        linearForGuess.setLayoutParams(linearLayoutparamguess);
        linearForGuess.setPadding(5, 5, 5, 5);
        buildLinearForGuess(word, layoutParams);
        // The guess row is appended before the answer row, so the shuffled letters sit above the
        // slots they fill.
        layout.addView(linearForGuess);
        layout.addView(linearForOrder);
        // This must come before the findViewById calls below, since it is what calls
        // setContentView(layout); imageWord is still null here, so its image is set just below.
        setContentForTesting(word, lession);

        TextView titleText = (TextView) findViewById(R.id.title_lession_playing);
        titleText.setText("Lession " + id_lession + ": " + title_lession);

        imageWord = (ImageView) findViewById(R.id.image_word_playing_game);
        try {
            Bitmap bm = getBitmapFromSdcard(lession.getImage());
            imageWord.setImageBitmap(bm);
        } catch (Exception e) {

        }
        // The first word's audio is held back 1.5 seconds; onDestroy removes the runnable if the
        // activity goes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundFromSdcard(lession.getAudio());
            }
        }, 1500);
        soundAgain = (ImageButton) findViewById(R.id.play_sound_playing_again);
        soundAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundFromSdcard(lession.getAudio());
            }
        });
        checkBtt = (ImageButton) findViewById(R.id.check_btt);
        checkBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numberOfClickOnHint = 0;
                StringBuffer check = new StringBuffer();
                // For word "cat" with answer buttons "c", "a", "t" this builds "cat" and matches;
                // any slot still showing "?" makes it differ.
                for (int i = 0; i < listButtonViewOrder.size(); i++) {
                    Button button = listButtonViewOrder.get(i);
                    check.append(button.getText());
                }
                if (check.toString().equals(word)) {
                    imageWord.startAnimation(hyperspaceJump);
                    playSound("right.mp3");
                    // True while words remain after the one just solved; otherwise the else branch
                    // ends the game.
                    if (orderOfWord < listWord.size()) {
                        countClick = 0;
                        lession = listWord.get(orderOfWord);
                        word = getWord(lession);
                        // Same skip as in onCreate; when it runs off the end, the game ends.
                        while (word.length() > 9) {
                            orderOfWord ++;
                            if (orderOfWord >= listWord.size()) {
                                break;
                            }
                            lession = listWord.get(orderOfWord);
                            word = getWord(lession);
                        }
                        // Only true when the skip loop ran past the last word without finding one
                        // of 9 letters or fewer.
                        if (word.length() > 9) {
                            buildDialogStatistic();
                            return;
                        }
                        // The old buttons are dropped from both rows and fresh lists created, so
                        // the rebuild adds buttons for the new word only.
                        linearForGuess.removeAllViews();
                        linearForOrder.removeAllViews();
                        listButtonViewGuess.removeAll(listButtonViewGuess);
                        listButtonViewOrder.removeAll(listButtonViewOrder);
                        listButtonViewGuess = new ArrayList<Button>();
                        listButtonViewOrder = new ArrayList<Button>();
                        // The delay lets the right sound and animation finish; the runnable reads
                        // lession and orderOfWord when it runs, not when it is posted.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setNextWordToPlay(orderOfWord, lession);
                            }
                        }, 1500);
                    } else {
                        if (orderOfWord >= listWord.size()) {
                            buildDialogStatistic();
                        }
                    }

                } else {
                    imageWord.startAnimation(mAnimation);
                    playSound("wrong.mp3");
                }
            }
        });
        redoBtt = (ImageButton) findViewById(R.id.redo_btt);
        redoBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countClick = 0;
                numberOfClickOnHint = 0;
                // This relies on the first word.length() entries of the letter list being the
                // current word's letters: after "cat" gave [a,t,c], inserting "dog"'s shuffle o,
                // g, d at 0, 1, 2 gives [o,g,d,a,t,c].
                for (int i = 0; i < listButtonViewGuess.size(); i++) {
                    listButtonViewGuess.get(i).setText(listStringViewGuessTemp.get(i));
                    listButtonViewOrder.get(i).setText("?");
                }
            }
        });
        hintBtt = (ImageButton) findViewById(R.id.hint_btt);
        hintBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the answer row and empties the letter row, so the next check succeeds;
                // countClick is left as it was. The rows are empty while the next word waits.
                for (int i = 0; i < listButtonViewOrder.size(); i++) {
                    listButtonViewOrder.get(i).setText(word.charAt(i) + "");
                    listButtonViewGuess.get(i).setText("");
                }
            }
        });
        goHomeBtt = (ImageButton) findViewById(R.id.go_home_playing);
        goHomeBtt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loop also finishes this activity, since setContentForTesting registered it.
                for (int i = 0; i < VocabularyActivity.listActivities.size(); i ++) {
                    VocabularyActivity.listActivities.get(i).finish();
                }
                Intent intent = new Intent(PlayingGameActivity.this, VocabularyActivity.class);
                startActivity(intent);
                // The interstitial is shown on the first return home while the static flag is
                // false; the flag then stops later returns from showing it.
                if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {
                    if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                        interstitialAd.show();
                    }
                    Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
                }
            }
        });
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    /**
     * The stream and the descriptor stay null until an image or sound asset is opened, so each is
     * closed only when set.
     */
    public void closeResource() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (assetFileDescriptor != null) {
                assetFileDescriptor.close();
            }
            // The player is released and set to null, so nothing may play after this; onDestroy
            // clears the handler's pending posts for that reason.
            media.release();
            media = null;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The ad object exists only when the status was 1 in onCreate.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // a sound or next word still waiting would play on the released player
        handler.removeCallbacksAndMessages(null);
        closeResource();
        super.onDestroy();
    }

    /**
     * Setting each button's id to its index lets the click listener in setContentForTesting find
     * its own button in listButtonViewGuess. The colours alternate by position, so "cat" gives
     * red, blue, red.
     */
    private void buildLinearForGuess(String word, LinearLayout.LayoutParams layoutParams) {
        for (int i = 0; i < word.length(); i++) {
            Button button = new Button(this);
            button.setId(i);
            button.setTextSize(textSizeRec);
            button.setWidth(widthRec);
            button.setHeight(heightRec);
            button.setTypeface(null, Typeface.BOLD);

            button.setTextColor(getResources().getColor(R.color.black));

            if (i%2 == 0) {
                button.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                button.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            listButtonViewGuess.add(button);
            linearForGuess.addView(button, layoutParams);
        }
    }

    /**
     * Answer buttons start with no text; setContentForTesting marks each with "?".
     */
    private void buildLinearForOrder(String word, LinearLayout.LayoutParams layoutParams) {
        for (int i = 0; i < word.length(); i++) {
            Button button = new Button(this);
            button.setTextSize(textSizeRec);
            button.setWidth(widthRec);
            button.setHeight(heightRec);
            button.setTypeface(null, Typeface.BOLD);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundColor(getResources().getColor(R.color.black));
            listButtonViewOrder.add(button);
            linearForOrder.addView(button, layoutParams);
        }
    }

    /**
     * Both button lists must already hold word.length() buttons each, built by buildLinearForGuess
     * and buildLinearForOrder, or the get calls below go out of range.
     */
    private void setContentForTesting(String word, final Lession lession) {
        if (imageWord != null) {
            try {
                Bitmap bm = getBitmapFromSdcard(lession.getImage());
                imageWord.setImageBitmap(bm);
            } catch (Exception e) {

            }
        }
        Random random = new Random();
        StringBuffer buffer = new StringBuffer(word);
        // shuffle the letters of the word onto the guess buttons
        for (int i = 0; i < word.length(); i++) {
            // Each pick is removed from the buffer, so every letter is used once: for "cat" a pick
            // of index 2 gives "t" and leaves "ca", then index 0 gives "c" and leaves "a".
            int indexLetter = random.nextInt(buffer.length());
            final String letter = buffer.charAt(indexLetter) + "";
            listButtonViewGuess.get(i).setText(letter);
            listButtonViewGuess.get(i).setId(i);
            listButtonViewOrder.get(i).setText("?");
            // Inserting at i keeps this word's letters at the front of the list even though
            // earlier words' letters stay behind them.
            listStringViewGuessTemp.add(i, letter);
            buffer = buffer.deleteCharAt(indexLetter);
            final String letterAtPosition = listButtonViewGuess.get(i).getText().toString();
            final int id = listButtonViewGuess.get(i).getId();
            listButtonViewGuess.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count check stops taps once every answer slot is filled, and the blank
                    // check stops one letter being placed twice, since a used guess button is
                    // emptied.
                    if (countClick < listButtonViewOrder.size()) {
                        String testBlankWord = listButtonViewGuess.get(id).getText().toString();
                        if (!"".equals(letterAtPosition) && !"".equals(testBlankWord)) {
                            final Button button = listButtonViewOrder.get(countClick);
                            button.setText(letterAtPosition);
                            listButtonViewGuess.get(id).setText("");
                            countClick++;
                            numberOfClickOnHint++;
                        }
                    }
                }
            });
        }
        // The same inflated layout is set again on each round; it holds both rows, now rebuilt.
        setContentView(layout);
        // Registering once lets the home, back and dialog handlers finish this activity with the
        // others in the list.
        if (!VocabularyActivity.listActivities.contains(this)) {
            VocabularyActivity.listActivities.add(this);
        }
    }

    /**
     * Takes the meaning up to " (" or, if there is none, up to " /", then trims it and removes
     * spaces: "ice cream (n)" gives "icecream". Both the word and indexEndOfWord fields are
     * overwritten as a side effect.
     */
    private String getWord(Lession lession) {
        indexEndOfWord = lession.getMeaning().indexOf(" (");
        if (indexEndOfWord != -1) {
            word = lession.getMeaning().substring(0, indexEndOfWord).trim().replace(" ", "");
        } else if (indexEndOfWord == -1) {
            indexEndOfWord = lession.getMeaning().indexOf(" /");
            if (indexEndOfWord != -1) {
                word = lession.getMeaning().substring(0, indexEndOfWord).trim().replace(" ", "");
            } else {
                word = lession.getMeaning().trim().replace(" ", "");
            }
        }
        return word;
    }

    /**
     * Builds both rows for the given lession, shows its image and letters, plays its audio, then
     * moves orderOfWord past it so it again points at the next word to try.
     */
    private void setNextWordToPlay(final int index, Lession lession) {
        word = getWord(lession);
        buildLinearForGuess(word, layoutParams);
        buildLinearForOrder(word, layoutParams);
        setContentForTesting(word, lession);
        playSoundFromSdcard(lession.getAudio());
        orderOfWord++;
    }

    /**
     * The stream is left open in the inputStream field, where closeResource closes it.
     */
    private Bitmap getBitmapFromAsset(String strName) throws IOException
    {
        inputStream = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        return bitmap;
    }

    /**
     * Recycles the previous bitmap once the new one is decoded, so a bitmap returned earlier must
     * no longer be in use; when the decode fails, the previous one stays.
     */
    private Bitmap getBitmapFromSdcard(String strName) throws IOException
    {
        Bitmap decoded = BitmapFactory.decodeFile(strName);
        // The image is stretched to a square of imageWidth, so its aspect ratio is not kept; a
        // null decode makes this call throw, and both callers catch it and leave the old image.
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, imageWidth, imageWidth, true);
        if (bm != null) {
            bm.recycle();
            System.gc();
        }
        bm = scaled;
        return bm;
    }

    /**
     * The asset descriptor is kept in a field so closeResource can close it; it is closed once the
     * player has taken it, since the player keeps its own copy.
     */
    public void playSound(String path){
        // Used for the right and wrong effect sounds packed as assets; any failure is swallowed
        // and the sound is simply not played.
        try{
            assetFileDescriptor = getAssets().openFd(path);
            media.reset();
            media.setDataSource(assetFileDescriptor.getFileDescriptor() , assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            media.prepare();
            media.start();
        }catch(Exception e){
        }
    }

    /**
     * Plays the lesson audio from a file path on the shared player. Playback is started by the
     * prepared callback registered after prepare(); only IllegalStateException and IOException are
     * caught, printed and then playback is skipped.
     */
    private void playSoundFromSdcard(String path){
        try{
            media.reset();
            media.setDataSource(path);
            media.prepare();
            media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Rewinding first makes a replay from the sound button start at the beginning.
                    media.seekTo(0);
                    media.start();
                }
            });

        }catch (IllegalStateException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps run in order and the first exception ends them silently, so the player is released
     * only when inputStream has been set.
     */
    private void closeResources(){
        try{
            inputStream.close();
            imageWord = null;
            media.release();
            media = null;
            assetFileDescriptor.close();
        }catch(Exception e){
        }
    }

    /**
     * The dialog's only item is the closing message; its OK button, like home and back, finishes
     * every registered activity and reopens VocabularyActivity.
     */
    private void buildDialogStatistic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        CharSequence[] items = {"Congratulation! You finish game"};
        builder.setTitle("Lession " + id_lession + ": " + title_lession)
                .setItems(items, null)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        for (int i = 0; i < VocabularyActivity.listActivities.size(); i ++) {
                            VocabularyActivity.listActivities.get(i).finish();
                        }
                        Intent intent = new Intent(PlayingGameActivity.this, VocabularyActivity.class);
                        startActivity(intent);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * super is not called; this activity closes through the registered-activity loop instead, and
     * the interstitial follows the same once-only flag as the home button.
     */
    @Override
    public void onBackPressed() {
        if (VocabularyActivity.listActivities.size() > 0) {
            for (int i = 0; i < VocabularyActivity.listActivities.size(); i ++) {
                VocabularyActivity.listActivities.get(i).finish();
            }
        }
        Intent intent = new Intent(PlayingGameActivity.this, VocabularyActivity.class);
        startActivity(intent);
        if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {
            if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                interstitialAd.show();
            }
            Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
        }
    }
    /**
     * Pausing does nothing beyond the default, so a pending sound or next-word post still runs
     * while paused; only onDestroy cancels them.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

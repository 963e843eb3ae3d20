/*
 * Runs a picture quiz for one lesson: the lesson's words are read from an XML asset chosen by the
 * id_lession extra, and each round plays one word's audio while four ImageViews show that word's
 * picture among three other random pictures. createAnswer picks a word not yet asked,
 * setAnswerWords puts its picture in a random slot and stores that slot's view id in
 * rightAnswerId, and the showResultOnImage handlers compare the tapped view's id with it. A right
 * tap schedules nextQuestion on the shared Handler, which clears the marks and either starts
 * another round or, once every word has been asked, shows the score dialog. One MediaPlayer is
 * reused for every sound and released in onDestroy.
 */
package education.englishforeveryone.conversation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import education.englishforeveryone.conversation.constant.Constant;
import education.englishforeveryone.conversation.entity.Lession;
import education.englishforeveryone.conversation.util.CommonUtils;
import education.englishforeveryone.conversation.util.XMLfunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Document;

/**
 * Registers itself in VocabularyActivity.listActivities so the home and play buttons can finish it
 * together with the other screens in that list.
 */
public class LessionTestingActivity extends Activity {
    private ArrayList<Lession> listWord;
    /**
     * Keys are the listWord indices already asked; the String values are always empty, so only the
     * key set matters. When its size reaches listWord.size() the quiz ends.
     */
    private Map<Integer, String> listPositionWords = new HashMap<>();
    /**
     * Totals for buildDialogStatistic. A question adds at most one right answer, because its right
     * slot ignores taps once marked, but it can add several wrong ones.
     */
    private int countRightAnswer = 0, countWrongAnswer = 0;
    private int sceneWidth;
    /**
     * Side length in pixels of each square answer picture: half of the screen width less 60dp, set
     * in onCreate.
     */
    private int imageWidth;
    private ImageView imageA;
    private ImageView imageB;
    private ImageView imageC;
    private ImageView imageD;
    private ImageView imageRightA;
    private ImageView imageRightB;
    private ImageView imageRightC;
    private ImageView imageRightD;
    private ImageView imageWrongA;
    private ImageView imageWrongB;
    private ImageView imageWrongC;
    private ImageView imageWrongD;
    /**
     * Each slot keeps its own bitmap, so the next decode for that slot can recycle the previous
     * one.
     */
    private Bitmap bmA = null;
    private Bitmap bmB = null;
    private Bitmap bmC = null;
    private Bitmap bmD = null;
    private BitmapFactory.Options option;
    /**
     * randomPosId is the listWord index of the word being asked; rightAnswerId is the view id of
     * the slot (quizImageA to D) that shows its picture.
     */
    private int randomPosId, rightAnswerId;
    private Lession randomWord;
    private ImageButton soundBtn, nextBtn, homeBtn, toPlayBtn;
    private String title_lession, id_lession;
    private AdView adView;
    private InterstitialAd interstitialAd;
    private MediaPlayer media;
    private AudioManager audioManager;
    private AssetFileDescriptor assetFd;
    private AssetManager assetManager;
    /**
     * Created on the main thread, so runnables posted here run on the UI thread and may touch the
     * views.
     */
    private Handler handler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lession_testing);

        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(adView);
        adView.loadAd();

        // The interstitial is created only when this flag is 1; both show() calls below check the
        // same flag first, and onDestroy null-checks the field.
        if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
            interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
            interstitialAd.loadAd();
        }

        // The contains check keeps one entry per activity instance in the shared list.
        if(!VocabularyActivity.listActivities.contains(this)){
            VocabularyActivity.listActivities.add(this);
        }


        assetManager = getAssets();

        // Shared decode options for all four slots, decoding into full 32-bit ARGB colour.
        option = new BitmapFactory.Options();
        option.inDither = true;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;
        option.inPurgeable = true;
        media = new MediaPlayer();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        Intent intent = getIntent();
        TextView titleLession = (TextView) findViewById(R.id.title_Lession);
        title_lession = intent.getStringExtra("title_lession");
        id_lession = intent.getStringExtra("id_lession");
        // Reads the lesson's XML from assets and parses it into the word list; every quiz index
        // below refers to this list.
        String xml_content = XMLfunctions.getContentXML(assetManager, id_lession);
        Document doc = XMLfunctions.XMLfromString(xml_content);
        listWord = XMLfunctions.getListWordDescOfLession(doc, id_lession);

        // The id is joined with no space: id 3 and title "Food" give "Lesson3: Food".
        titleLession.setText("Lesson" + id_lession + ": " + title_lession);

        sceneWidth = CommonUtils.getScreenWidth(this);
        // Example: a 1080px screen at density 3 loses 180px for 60dp, giving 900, then 450 after
        // halving. MeasureSpec.getSize keeps the low 30 bits, so an ordinary positive width passes
        // unchanged.
        imageWidth = MeasureSpec.getSize(sceneWidth - (int) CommonUtils.convertDipToPixel(getApplicationContext(), 60));
        imageWidth = imageWidth / 2;

        imageA = (ImageView) findViewById(R.id.quizImageA);
        imageB = (ImageView) findViewById(R.id.quizImageB);
        imageC = (ImageView) findViewById(R.id.quizImageC);
        imageD = (ImageView) findViewById(R.id.quizImageD);

        imageRightA = (ImageView) findViewById(R.id.rightA);
        imageRightB = (ImageView) findViewById(R.id.rightB);
        imageRightC = (ImageView) findViewById(R.id.rightC);
        imageRightD = (ImageView) findViewById(R.id.rightD);

        imageWrongA = (ImageView) findViewById(R.id.wrongA);
        imageWrongB = (ImageView) findViewById(R.id.wrongB);
        imageWrongC = (ImageView) findViewById(R.id.wrongC);
        imageWrongD = (ImageView) findViewById(R.id.wrongD);

        soundBtn = (ImageButton) findViewById(R.id.soundQuizBtn);
        nextBtn = (ImageButton) findViewById(R.id.nextQuizBtn);


        // Builds the first round; it needs listWord, imageWidth and the four answer views set
        // above.
        createAnswer();

        // Each slot's listener passes the tapped view itself to that slot's own result method.
        imageA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v;
                showResultOnImageA(check);
            }
        });
        imageB.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v;
                showResultOnImageB(check);
            }
        });
        imageC.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v;
                showResultOnImageC(check);
            }
        });
        imageD.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView check = (ImageView) v;
                showResultOnImageD(check);
            }
        });

        soundBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the current word's audio from its file path.
                playSoundFromSdcard(randomWord.getAudio());
            }
        });

        nextBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        homeBtn = (ImageButton) findViewById(R.id.quiz_back_home_btn);
        homeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Finishes every registered activity, this one included, then opens a fresh
                // VocabularyActivity.
                for(int i = 0; i < VocabularyActivity.listActivities.size(); i++){
                    VocabularyActivity.listActivities.get(i).finish();
                }
                Intent intent = new Intent(LessionTestingActivity.this, VocabularyActivity.class);
                startActivity(intent);

                // Shows the interstitial only while the static flag is still false, then sets it,
                // so later presses here or in onBackPressed skip the popup while it stays true.
                if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {
                    if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                        interstitialAd.show();
                    }
                    Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
                }
            }
        });

        toPlayBtn = (ImageButton) findViewById(R.id.quiz_to_play_game_btt);
        toPlayBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Starts at index 1, so the activity at index 0 of the list stays open while the
                // rest are finished; the lesson id and title go on to the game unchanged.
                for(int i = 1; i < VocabularyActivity.listActivities.size(); i++){
                    VocabularyActivity.listActivities.get(i).finish();
                }
                Intent intent = new Intent(LessionTestingActivity.this, PlayingGameActivity.class);
                intent.putExtra("id_lession", id_lession);
                intent.putExtra("title_lession", title_lession);
                startActivity(intent);
            }
        });


    }

    /**
     * Judges a tap on slot A by comparing the tapped view's id with rightAnswerId. Returning early
     * while the right mark shows means the delayed nextQuestion is posted once per round.
     */
    private void showResultOnImageA(ImageView check) {
        if (imageRightA.getVisibility() == View.VISIBLE) {
            return;
        }
        if (check.getId() == rightAnswerId) {
            countRightAnswer++;
            imageRightA.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_answer);
            imageA.setAnimation(anim);
            playSound("right.mp3");
            // A right answer moves on by itself after 1.5 seconds; a wrong answer leaves the same
            // question on screen so the user can try again, and each wrong tap adds to
            // countWrongAnswer. A tap while the right mark shows is ignored.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    nextQuestion();
                }
            }, 1500);
        } else {
            countWrongAnswer++;
            imageWrongA.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrong_answer);
            imageA.setAnimation(anim);
            playSound("wrong.mp3");
        }
    }

    /**
     * Same as showResultOnImageA, for slot B and its own marks.
     */
    private void showResultOnImageB(ImageView check) {
        if (imageRightB.getVisibility() == View.VISIBLE) {
            return;
        }
        if (check.getId() == rightAnswerId) {
            countRightAnswer++;
            imageRightB.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_answer);
            imageB.setAnimation(anim);
            playSound("right.mp3");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    nextQuestion();

                }
            }, 1500);
        } else {
            countWrongAnswer++;
            imageWrongB.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrong_answer);
            imageB.setAnimation(anim);
            playSound("wrong.mp3");
        }
    }

    /**
     * Same as showResultOnImageA, for slot C and its own marks.
     */
    private void showResultOnImageC(ImageView check) {
        if (imageRightC.getVisibility() == View.VISIBLE) {
            return;
        }
        if (check.getId() == rightAnswerId) {
            countRightAnswer++;
            imageRightC.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_answer);
            imageC.setAnimation(anim);
            playSound("right.mp3");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    nextQuestion();
                }
            }, 1500);
        } else {
            countWrongAnswer++;
            imageWrongC.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrong_answer);
            imageC.setAnimation(anim);
            playSound("wrong.mp3");
        }
    }

    /**
     * Same as showResultOnImageA, for slot D and its own marks.
     */
    private void showResultOnImageD(ImageView check) {
        if (imageRightD.getVisibility() == View.VISIBLE) {
            return;
        }
        if (check.getId() == rightAnswerId) {
            countRightAnswer++;
            imageRightD.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.right_answer);
            imageD.setAnimation(anim);
            playSound("right.mp3");
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    nextQuestion();
                }
            }, 1500);
        } else {
            countWrongAnswer++;
            imageWrongD.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.wrong_answer);
            imageD.setAnimation(anim);
            playSound("wrong.mp3");
        }
    }

    /**
     * Volume keys change the music stream, which MediaPlayer plays on by default, and show the
     * system volume bar; returning true stops the default key handling. Other keys go to Activity.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true; // Consumed
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true; // Consumed
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Plays a bundled asset sound such as right.mp3 or wrong.mp3 on the shared player, cutting off
     * whatever it was playing. Any failure, a missing asset included, is swallowed, so the quiz
     * goes on without sound.
     */
    public void playSound(String fileName) {

        try {
            assetFd = getAssets().openFd(fileName);
            // reset returns the player to its idle state, the only state in which setDataSource is
            // allowed; without it a second sound would throw.
            media.reset();
            // Offset and length pick this file's bytes out of the package's asset data.
            media.setDataSource(assetFd.getFileDescriptor(),
                    assetFd.getStartOffset(), assetFd.getLength());
            // the player keeps its own copy of the descriptor
            assetFd.close();

            // prepare blocks until the player is ready, so start can follow directly.
            media.prepare();
            media.start();

        } catch (Exception e) {

        }
    }

    /**
     * Plays a word's audio from a file path instead of from assets; IllegalStateException and
     * IOException are printed and not rethrown, so the round still goes on.
     */
    private void playSoundFromSdcard(String file_path) {
        try {
            media.reset();
            media.setDataSource(file_path);
            media.prepare();
            media.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer arg0) {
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
     * Starts a round: takes an unused word index, records it as asked before anything else so the
     * end check in nextQuestion counts it, fills the four slots, then plays the word's audio.
     */
    private void createAnswer() {

        randomPosId = createNewRandomPosition();
        listPositionWords.put(randomPosId, "");
        randomWord = listWord.get(randomPosId);
        createAnswerWords();
        playSoundFromSdcard(randomWord.getAudio());
    }

    /**
     * Chooses the slot, 0 to 3 for A to D, that holds the right picture.
     */
    private void createAnswerWords() {
        int positionRightAnswerInFourAnswer = getRandomPosition(4);
        setAnswerWords(randomPosId, positionRightAnswerInFourAnswer);
    }

    /**
     * Draws three wrong indices from the whole list, retrying until each differs from the right
     * one and from each other, so the loops end only when listWord holds at least four words;
     * wrong pictures may be words already asked. Example: right slot 2 puts pos1 in A, pos2 in B,
     * the right word in C, pos3 in D, and stores imageC's id as rightAnswerId.
     */
    private void setAnswerWords(int rightPosIdInListWord,
                                int rightPosIdInFourAnswer) {

        //Random 3 words for 3 word wrong
        int pos1 = getRandomPosition(listWord.size());
        while (pos1 == rightPosIdInListWord) {
            pos1 = getRandomPosition(listWord.size());
        }

        int pos2 = getRandomPosition(listWord.size());
        while (pos2 == rightPosIdInListWord || pos2 == pos1) {
            pos2 = getRandomPosition(listWord.size());
        }
        int pos3 = getRandomPosition(listWord.size());
        while (pos3 == rightPosIdInListWord || pos3 == pos1 || pos3 == pos2) {
            pos3 = getRandomPosition(listWord.size());
        }

        switch (rightPosIdInFourAnswer) {
            case 0:
                setImageViewA(imageA, rightPosIdInListWord);
                rightAnswerId = imageA.getId();

                setImageViewB(imageB, pos1);
                setImageViewC(imageC, pos2);
                setImageViewD(imageD, pos3);

                break;
            case 1:
                setImageViewA(imageA, pos1);

                setImageViewB(imageB, rightPosIdInListWord);

                rightAnswerId = imageB.getId();
                setImageViewC(imageC, pos2);
                setImageViewD(imageD, pos3);

                break;
            case 2:
                setImageViewA(imageA, pos1);
                setImageViewB(imageB, pos2);

                setImageViewC(imageC, rightPosIdInListWord);
                rightAnswerId = imageC.getId();

                setImageViewD(imageD, pos3);

                break;
            case 3:
                setImageViewA(imageA, pos1);

                setImageViewB(imageB, pos2);

                setImageViewC(imageC, pos3);

                setImageViewD(imageD, rightPosIdInListWord);
                rightAnswerId = imageD.getId();
                break;
        }
    }

    /**
     * Decodes the picture file of the word at position, scales it to an imageWidth square without
     * keeping its aspect ratio, shows it in the given view and returns that view. The slot's
     * previous bitmap is recycled before the new decode.
     */
    private ImageView setImageViewA(ImageView imageView, int position) {
        if (bmA != null) {
            bmA.recycle();
            System.gc();
        }
        bmA = BitmapFactory.decodeFile(listWord.get(position).getImage(),
                option);
        bmA = Bitmap.createScaledBitmap(bmA, imageWidth, imageWidth, true);
        imageView.setImageBitmap(bmA);
        return imageView;
    }

    /**
     * Same as setImageViewA, using bmB for slot B.
     */
    private ImageView setImageViewB(ImageView imageView, int position) {
        if (bmB != null) {
            bmB.recycle();
            System.gc();
        }
        bmB = BitmapFactory.decodeFile(listWord.get(position).getImage(),
                option);
        bmB = Bitmap.createScaledBitmap(bmB, imageWidth, imageWidth, true);
        imageView.setImageBitmap(bmB);
        return imageView;
    }

    /**
     * Same as setImageViewA, using bmC for slot C.
     */
    private ImageView setImageViewC(ImageView imageView, int position) {
        if (bmC != null) {
            bmC.recycle();
            System.gc();
        }
        bmC = BitmapFactory.decodeFile(listWord.get(position).getImage(),
                option);
        bmC = Bitmap.createScaledBitmap(bmC, imageWidth, imageWidth, true);
        imageView.setImageBitmap(bmC);
        return imageView;
    }

    /**
     * Same as setImageViewA, using bmD for slot D.
     */
    private ImageView setImageViewD(ImageView imageView, int position) {
        if (bmD != null) {
            bmD.recycle();
            System.gc();
        }
        bmD = BitmapFactory.decodeFile(listWord.get(position).getImage(),
                option);
        bmD = Bitmap.createScaledBitmap(bmD, imageWidth, imageWidth, true);
        imageView.setImageBitmap(bmD);
        return imageView;
    }

    /**
     * Retries random indices until one is not yet a key of listPositionWords; the loop ends only
     * if an unused index remains, which nextQuestion checks first. With 10 words and 9 asked, each
     * try hits the free index with chance 1 in 10.
     */
    private int createNewRandomPosition() {
        int pos = getRandomPosition(listWord.size());
        while (listPositionWords.containsKey(pos)) {
            pos = getRandomPosition(listWord.size());
        }
        return pos;
    }

    /**
     * Returns 0 to range minus 1 from a new Random each call; nextInt throws
     * IllegalArgumentException unless range is positive.
     */
    private int getRandomPosition(int range) {
        Random r = new Random();
        return r.nextInt(range);
    }

    /**
     * Called by the Next button and 1.5 s after a right answer, so Next skips a round without
     * changing either count. With 12 words the dialog appears once 12 keys are stored, and each
     * later call shows it again.
     */
    private void nextQuestion() {
        hideButton();
        if (listPositionWords.size() == listWord.size()) {
            buildDialogStatistic();
        } else {
            createAnswer();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the marks' space in the layout.
     */
    private void hideButton() {
        imageRightA.setVisibility(View.INVISIBLE);
        imageRightB.setVisibility(View.INVISIBLE);
        imageRightC.setVisibility(View.INVISIBLE);
        imageRightD.setVisibility(View.INVISIBLE);

        imageWrongA.setVisibility(View.INVISIBLE);
        imageWrongB.setVisibility(View.INVISIBLE);
        imageWrongC.setVisibility(View.INVISIBLE);
        imageWrongD.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the totals and a rating as three list rows; OK only cancels the dialog, leaving the
     * activity on its last round.
     */
    public void buildDialogStatistic() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Example: 8 right and 2 wrong give range(8, 10), a ratio of 0.8, and "You are
        // excellent!".
        String text = range(countRightAnswer, (countRightAnswer + countWrongAnswer));
        CharSequence[] items = {"Correct: " + countRightAnswer + "\n", "Wrong: " + countWrongAnswer, text};
        builder.setTitle("Your statistic").setItems(items, null)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rates the share of right answers: 0.8 or more is excellent, above 0.4 up to 0.8 good, 0 to
     * 0.4 learn again. The float parameters avoid integer division, so 3 of 4 gives 0.75 and "You
     * are good!". With no answers the ratio is 0/0, NaN, every test is false and "" is returned.
     */
    private String range(float countRight, float numberQuiz) {
        String result = "";
        if ((countRight / numberQuiz) >= 0.8) {
            result = "You are excellent!";
        } else if (0.4 < (countRight / numberQuiz) && (countRight / numberQuiz) <= 0.8) {
            result = "You are good!";
        } else if (0 <= (countRight / numberQuiz) && (countRight / numberQuiz) <= 0.4) {
            result = "Please learn lession again!";
        }
        return result;
    }


    /**
     * Releases the shared player and drops the reference, then closes the last asset descriptor.
     * Exceptions are swallowed; if no asset sound was ever played, assetFd is null and close
     * throws only after the player is already released.
     */
    public void closeResource() {
        try {
            media.release();
            media = null;
            assetFd.close();
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        // Null when the flag in onCreate was not 1 and the interstitial was never built.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        adView.destroy();
        // a next question still waiting would play on the released player
        handler.removeCallbacksAndMessages(null);
        // After this the media field is null, so no sound may be played once the activity is
        // destroyed.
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


    /**
     * Finishes this screen through super first, then shows the interstitial at most once while the
     * static flag stays false; the home button uses the same flag, so whichever runs first uses it
     * up.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {
            if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
                interstitialAd.show();
            }
            Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
        }

    }


}

/*
 * Robolectric tests of the vocabulary part of the app. They cover the menu's three topic lists;
 * lesson downloads that succeed, fail or run offline; the word list with sound; the timed slide
 * show; the picture quiz; the spelling game; and the grid quiz adapter. Helpers build lesson
 * intents, tap topic rows and wait out a download's progress dialog, returning the next started
 * intent or null. Several tests read private fields by reflection (media, myThread,
 * rightAnswerId), so they depend on those field names. Fixed delays are covered with idleFor, and
 * for the slide show with real sleeps on the wall clock.
 */
package education.englishforeveryone.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import education.englishforeveryone.conversation.adapter.ImageAdapter;
import education.englishforeveryone.conversation.entity.Lession;
import education.englishforeveryone.conversation.util.Util;
import education.englishforeveryone.conversation.util.XMLfunctions;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class VocabularyTest extends AppTest {

    /**
     * Carries id_lession "1" and title_lession "Animals", so a lesson screen can be built directly
     * without tapping a topic.
     */
    private static Intent lesson(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id_lession", "1").putExtra("title_lession", "Animals");
    }

    /**
     * Taps a row through the list's shadow and returns the intent that tap started, or null when
     * it started nothing, as when a download has to happen first.
     */
    private static Intent clickTopic(Activity topics, int position) {
        ListView list = topics.findViewById(R.id.topic_list);
        shadowOf(list).performItemClick(position);
        return shadowOf(topics).getNextStartedActivity();
    }

    /**
     * Adds the four sound files of lesson "1" on top of the installed lessons. The order cat, dog,
     * bird, fish matches the word order that the slide show and spelling tests expect.
     */
    private static void installAnimals() {
        installLessons();
        for (String file : new String[] {"cat.mp3", "dog.mp3", "bird.mp3", "fish.mp3"}) {
            word("1", file);
        }
    }

    /** Opens the first topic of a topic list whose lesson is already downloaded. */
    private static <T extends Activity> ActivityController<T> openFirstTopic(Class<? extends Activity> topicList,
            Class<T> screen) {
        // The class check fails fast if the row leads somewhere else, before the screen is built
        // from the same intent.
        Intent intent = clickTopic(Robolectric.buildActivity(topicList).setup().get(), 0);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps a topic whose lesson is missing and waits out the download and the 2 s before a screen opens. */
    private static Intent download(Activity topics, int position) throws InterruptedException {
        // A missing lesson must start no screen at once. Right after the tap, the progress dialog
        // is the latest dialog.
        assertEquals(null, clickTopic(topics, position));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls at most 200 times at 50 ms each, about 10 s in all, with idle() on each pass, and
        // stops as soon as the dialog closes.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Covers the 2 s wait before a screen opens. The result stays null if the download failed.
        idleFor(2000);
        return shadowOf(topics).getNextStartedActivity();
    }

    /**
     * Assumes the view with this id is a TextView. An unknown id makes the cast target null and
     * the call throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Each menu button must lead to its own list class, and every list must show the same two
     * topics.
     */
    @Test
    public void vocabularyMenuOpensTheThreeTopicLists() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.vocabulary_btt).performClick();
        Activity menu = Robolectric.buildActivity(VocabularyActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // buttons and lists are paired by index, so the two orders must agree.
        int[] buttons = {R.id.learn_btt, R.id.quiz_btt, R.id.play_btt};
        List<Class<? extends Activity>> lists = Arrays.asList(TopicActivity.class,
                TopicTestingActivity.class, TopicPlayingGameActivity.class);
        for (int i = 0; i < 3; i++) {
            menu.findViewById(buttons[i]).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(lists.get(i).getName(), intent.getComponent().getClassName());
            Activity topics = Robolectric.buildActivity(lists.get(i), intent).setup().get();
            ListView list = topics.findViewById(R.id.topic_list);
            assertEquals(2, list.getAdapter().getCount());
            // Asks the adapter for row 1, the second topic, with no recycled view.
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("Fruits", ((TextView) row.findViewById(R.id.topic_name)).getText().toString());
            assertEquals("Lesson 2", ((TextView) row.findViewById(R.id.lession)).getText().toString());
        }
    }

    @Test
    public void learnDownloadsAMissingTopicThenListsItsWords() throws Exception {
        // Set before the topic list is built, as in the home test's first start.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // The folder exists but holds no Lession1, so tapping row 0 has to download it.
        APP_FOLDER.mkdirs();
        Activity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        Intent intent = download(topics, 0);
        assertTrue(new File(APP_FOLDER, "Lession1/cat.png").exists());
        // The download ends by opening the word list for lesson "1".
        assertEquals(LessionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("id_lession"));

        ActivityController<LessionActivity> controller = Robolectric.buildActivity(LessionActivity.class, intent).setup();
        LessionActivity words = controller.get();
        // The title joins the id and the topic name: id "1" and "Animals" give "Lesson1: Animals".
        assertEquals("Lesson1: Animals", text(words, R.id.title_Lession));
        ListView list = words.findViewById(R.id.lession_detail);
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("dog /dɒɡ/", ((TextView) row.findViewById(R.id.meaning_word)).getText().toString());
        // word() returns the path expected as the player's data source. The file is added after
        // the list is built and before the tap.
        String sound = word("1", "dog.mp3");
        shadowOf(list).performItemClick(1);
        // Reads the private field media by reflection, so renaming that field breaks this test.
        MediaPlayer media = ReflectionHelpers.getField(words, "media");
        assertEquals(DataSource.toDataSource(sound), shadowOf(media).getDataSource());
        controller.pause().stop().destroy();
        // END is the state a MediaPlayer reaches once it is released, so destroying the screen
        // must release its player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void aLessonDownloadThatFailsOpensNoScreen() throws Exception {
        APP_FOLDER.mkdirs();
        // Saves the proxy port so each pass can restore it after pointing requests at a dead port.
        String port = System.getProperty("http.proxyPort");
        for (Class<? extends Activity> list : Arrays.asList(TopicActivity.class,
                TopicTestingActivity.class, TopicPlayingGameActivity.class)) {
            // Removes Lession1, so row 0 has to download again on every pass of the loop.
            Util.delete(new File(APP_FOLDER, "Lession1"));
            Activity topics = Robolectric.buildActivity(list).setup().get();
            // With the served files reachable, row 0's download ends in an intent.
            assertNotNull(download(topics, 0));
            // Binding to port 0 takes a free loopback port. Closing it at once leaves a port
            // number that nothing listens on, so HTTP requests sent through the proxy are refused.
            ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            closed.close();
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
            // Row 1's download fails, so no screen opens and the "No connection" alert is the
            // latest dialog.
            assertNull(download(topics, 1));
            assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // A failed download must leave no Lession2 folder behind.
            assertFalse(new File(APP_FOLDER, "Lession2").exists());
            // Restored before the next list class, so that pass's row 0 download reaches the
            // server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void learnOfflineShowsTheNoConnectionDialog() {
        // Offline, the tap on row 1 opens no screen, the alert is already showing with no wait in
        // between, and Lession2 is never created.
        offline();
        Activity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        assertEquals(null, clickTopic(topics, 1));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No connection", shadowOf(dialog).getTitle().toString());
        assertFalse(new File(APP_FOLDER, "Lession2").exists());
    }

    @Test
    public void slideShowShowsEveryWordInTurnUntilPaused() throws Exception {
        installAnimals();
        ActivityController<LessionSliceShowActivity> controller = Robolectric.buildActivity(
                LessionSliceShowActivity.class, lesson(LessionSliceShowActivity.class)).setup();
        Activity show = controller.get();
        // Start of wall-clock time. The slide show's loop is a real Thread, so the test sleeps
        // instead of only idling.
        long start = System.currentTimeMillis();
        assertEquals("cat /kæt/", text(show, R.id.word_slice_show));
        String[] next = {"dog /dɒɡ/", "bird /bɜːd/", "fish /fɪʃ/"};
        for (int i = 0; i < next.length; i++) {
            // Sleeps until 1 s past each 4.5 s step from the start: 5500, 10000 and 14500 ms for
            // dog, bird and fish. The text is then read after idle().
            Thread.sleep(start + 4500 * (i + 1) + 1000 - System.currentTimeMillis());
            idle();
            assertEquals(next[i], text(show, R.id.word_slice_show));
        }
        // Keeps the loop thread that was running before pause, to compare it with the one after
        // play.
        Thread loop = ReflectionHelpers.getField(show, "myThread");
        show.findViewById(R.id.pause).performClick();
        show.findViewById(R.id.play).performClick();
        // Waits up to 6 s for the old thread to end.
        loop.join(6000);
        assertFalse(loop.isAlive());
        // The old thread has ended while the field holds a live thread, so play started a new
        // thread rather than reusing the old one.
        assertTrue(((Thread) ReflectionHelpers.getField(show, "myThread")).isAlive());

        MediaPlayer media = ReflectionHelpers.getField(show, "media");
        // Pause and then stop must release the player, leaving it in END.
        controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
        // Coming back to the foreground must set media again; this is checked only as non-null.
        controller.restart().start().resume();
        assertNotNull(ReflectionHelpers.getField(show, "media"));
        show.findViewById(R.id.pause).performClick();
    }

    @Test
    public void quizCountsRightAndWrongTapsThenShowsTheStatistics() {
        installAnimals();
        // Builds the quiz for lesson "1" through the topic list's first row.
        Activity quiz = openFirstTopic(TopicTestingActivity.class, LessionTestingActivity.class).get();
        // The three arrays are indexed by answer slot A to D, so a slot found in images picks the
        // matching wrong and right marks.
        int[] images = {R.id.quizImageA, R.id.quizImageB, R.id.quizImageC, R.id.quizImageD};
        int[] wrongMarks = {R.id.wrongA, R.id.wrongB, R.id.wrongC, R.id.wrongD};
        int[] rightMarks = {R.id.rightA, R.id.rightB, R.id.rightC, R.id.rightD};
        for (int question = 0; question < 4; question++) {
            // rightAnswerId holds the view id of the right image. It is read again by reflection
            // for each question.
            int right = ReflectionHelpers.getField(quiz, "rightAnswerId");
            int slot = 0;
            // Assumes the right id is one of the four images; otherwise the index runs past the
            // array.
            while (images[slot] != right) {
                slot++;
            }
            if (question == 0) {
                // Picks the next slot round: a right slot of 3 gives a wrong slot of 0.
                int wrong = (slot + 1) % 4;
                quiz.findViewById(images[wrong]).performClick();
                assertEquals(View.VISIBLE, quiz.findViewById(wrongMarks[wrong]).getVisibility());
                // A wrong tap keeps the same question.
                assertEquals(right, (int) ReflectionHelpers.getField(quiz, "rightAnswerId"));
            }
            quiz.findViewById(right).performClick();
            // The second tap must not count: four questions with two right taps each still give
            // "Correct: 4" below.
            quiz.findViewById(right).performClick();
            assertEquals(View.VISIBLE, quiz.findViewById(rightMarks[slot]).getVisibility());
            // The right mark must be hidden again once the 1.5 s delay has run.
            idleFor(1500);
            assertEquals(View.INVISIBLE, quiz.findViewById(rightMarks[slot]).getVisibility());
        }
        AlertDialog statistics = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your statistic", shadowOf(statistics).getTitle().toString());
        CharSequence[] items = shadowOf(statistics).getItems();
        assertEquals("Correct: 4\n", items[0].toString());
        // "Wrong: 1" comes from the single wrong tap on the first question.
        assertEquals("Wrong: 1", items[1].toString());
        assertEquals("You are excellent!", items[2].toString());
    }

    /**
     * Has no assertions. It passes if leaving and destroying each screen after a right answer, and
     * then running the 1.5 s delay, throws nothing.
     */
    @Test
    public void quizAndGameLeftRightAfterARightAnswerGoNoFurther() {
        installAnimals();
        ActivityController<LessionTestingActivity> quiz = openFirstTopic(TopicTestingActivity.class,
                LessionTestingActivity.class);
        int right = ReflectionHelpers.getField(quiz.get(), "rightAnswerId");
        quiz.get().findViewById(right).performClick();
        quiz.get().onBackPressed();
        quiz.pause().stop().destroy();
        idleFor(1500);

        ActivityController<PlayingGameActivity> game = openFirstTopic(TopicPlayingGameActivity.class,
                PlayingGameActivity.class);
        game.get().findViewById(R.id.hint_btt).performClick();
        game.get().findViewById(R.id.check_btt).performClick();
        game.get().onBackPressed();
        game.pause().stop().destroy();
        idleFor(1500);
    }

    /**
     * Returns the buttons of one row counted from the end of the layout that holds the title. 1 is
     * the last row, the answer slots, and 2 is the one before it, the letters to tap. Every child
     * must be a Button or the cast throws.
     */
    private static ArrayList<Button> row(Activity game, int fromEnd) {
        LinearLayout root = (LinearLayout) game.findViewById(R.id.title_lession_playing).getParent();
        LinearLayout letters = (LinearLayout) root.getChildAt(root.getChildCount() - fromEnd);
        ArrayList<Button> buttons = new ArrayList<>();
        for (int i = 0; i < letters.getChildCount(); i++) {
            buttons.add((Button) letters.getChildAt(i));
        }
        return buttons;
    }

    /**
     * Joins the answer slot texts, so an unanswered three-letter word reads "???".
     */
    private static String spelled(Activity game) {
        StringBuilder answer = new StringBuilder();
        for (Button button : row(game, 1)) {
            answer.append(button.getText());
        }
        return answer.toString();
    }

    /**
     * For each letter, taps the first letter button with that text. break stops one letter from
     * tapping two buttons, and a letter with no matching button is skipped.
     */
    private static void spell(Activity game, String word) {
        for (char letter : word.toCharArray()) {
            for (Button button : row(game, 2)) {
                if (button.getText().toString().equals("" + letter)) {
                    button.performClick();
                    break;
                }
            }
        }
    }

    @Test
    public void spellingGameChecksRedoesHintsAndEnds() {
        installAnimals();
        ActivityController<PlayingGameActivity> controller = openFirstTopic(TopicPlayingGameActivity.class,
                PlayingGameActivity.class);
        Activity game = controller.get();
        // cat is the first word of lesson "1", so the answer shows three empty slots.
        assertEquals("???", spelled(game));

        // Checking an empty answer changes nothing.
        game.findViewById(R.id.check_btt).performClick();
        assertEquals("???", spelled(game));
        spell(game, "ca");
        assertEquals("ca?", spelled(game));
        // Redo clears the answer, and the loop below checks that every letter button has its text
        // back.
        game.findViewById(R.id.redo_btt).performClick();
        assertEquals("???", spelled(game));
        for (Button letter : row(game, 2)) {
            assertNotEquals("", letter.getText().toString());
        }

        spell(game, "cat");
        assertEquals("cat", spelled(game));
        // Deletes the picture of the next word, dog, and turns off Robolectric's acceptance of
        // invalid image data, so decoding that picture gives no bitmap.
        new File(APP_FOLDER, "Lession1/dog.png").delete();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Hint is tapped during the delay after a right check. Once the delay has run, the answer
        // row must be back to "???".
        game.findViewById(R.id.check_btt).performClick();
        game.findViewById(R.id.hint_btt).performClick();
        idleFor(1500);
        ImageView picture = game.findViewById(R.id.image_word_playing_game);
        // The picture view must still hold a bitmap that is not recycled, even though the next
        // word's picture could not load.
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
        assertEquals("???", spelled(game));

        // Each hint fills the whole word, as the assertion shows, and each check moves on after
        // 1.5 s. After fish the game ends.
        for (String next : new String[] {"dog", "bird", "fish"}) {
            game.findViewById(R.id.hint_btt).performClick();
            assertEquals(next, spelled(game));
            game.findViewById(R.id.check_btt).performClick();
            idleFor(1500);
        }
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Congratulation! You finish game", shadowOf(end).getItems()[0].toString());
        // The neutral button leads to the vocabulary menu.
        end.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(VocabularyActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        MediaPlayer media = ReflectionHelpers.getField(game, "media");
        controller.pause().stop().destroy();
        // Destroying the game must release its player, as on the word list.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
    }

    @Test
    public void gridQuizAsksEveryWordThenShowsTheStatistics() {
        // Only installLessons runs here; the sound files are added after the adapter is built.
        installLessons();
        Activity activity = Robolectric.buildActivity(VocabularyActivity.class).setup().get();
        // Reads lesson "2"'s word list from the XML in the assets.
        ArrayList<Lession> words = XMLfunctions.getListWordDescOfLession(XMLfunctions.XMLfromString(
                XMLfunctions.getContentXML(activity.getAssets(), "2")), "2");
        ArrayList<Lession> notAsked = new ArrayList<>(words);
        TextView shown = new TextView(activity);
        // Java evaluates arguments left to right. So notAsked is passed first, then remove(0)
        // takes the first word out of that same list and passes it as the first word to ask.
        ImageAdapter adapter = new ImageAdapter(activity, words, notAsked, activity.getAssets(),
                notAsked.remove(0), shown, AnimationUtils.loadAnimation(activity, R.anim.hyperspace_jump),
                AnimationUtils.loadAnimation(activity, R.anim.shake_animation), 100, 100);
        // Serves only as the parent for getView; the grid is never shown.
        GridView grid = new GridView(activity);
        for (String file : new String[] {"apple.mp3", "banana.mp3", "orange.mp3", "grape.mp3"}) {
            word("2", file);
        }
        // Row 3 is not the word removed from index 0, so this tap is the one wrong answer behind
        // "Wrong: 1".
        adapter.getView(3, null, grid).performClick();
        for (int asked = 0; asked < 4; asked++) {
            // indexOf finds the asked word's row in the full list, so tapping that row answers
            // right.
            int position = words.indexOf(adapter.getWordTesting());
            // From the second question on, the shown text must be the asked word's meaning.
            if (asked > 0) {
                assertEquals(words.get(position).getMeaning(), shown.getText().toString());
            }
            adapter.getView(position, null, grid).performClick();
            // Waits out the 1.5 s delay before the next asked word is read.
            idleFor(1500);
        }
        AlertDialog statistics = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(statistics).getItems();
        assertEquals("Correct: 4\n", items[0].toString());
        // Four right taps and the single wrong tap give these two totals.
        assertEquals("Wrong: 1", items[1].toString());
    }
}

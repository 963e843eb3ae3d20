/*
 * Drives the conversation screens and SongDAO under Robolectric on the app's database, with files
 * from the test file server written into the external folder that AppTest empties. Tests build
 * activities, click rows and icons directly, then read flags back through a fresh SongDAO, which
 * shows the flags reached the database and not only the objects. Playback is checked through
 * ShadowMediaPlayer, which needs addMedia for a path before that path can be prepared.
 */
package education.englishforeveryone.conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import education.englishforeveryone.conversation.DAO.DbHelper;
import education.englishforeveryone.conversation.DAO.SongDAO;
import education.englishforeveryone.conversation.DTO.ConversationDTO;
import education.englishforeveryone.conversation.DTO.LessonDTO;
import education.englishforeveryone.conversation.DTO.SongDTO;
import education.englishforeveryone.conversation.DTO.TopicDTO;
import education.englishforeveryone.conversation.constant.Constant;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class ConversationTest extends AppTest {

    /**
     * A new SongDAO for each read, so a value seen was stored, not held by the screen's own DAO or
     * its list objects.
     */
    private static SongDAO dao() {
        return new SongDAO(RuntimeEnvironment.getApplication());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void homeOnlineDownloadsTheRecordingsOfEveryLevel() throws Exception {
        // setup takes the activity through create, start and resume. The downloads run on other
        // threads, so the test waits until none is inside HomeActivity before checking files.
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitForDownloads();
        // A non-zero length shows that the body was written, not just that the file was created.
        assertTrue(new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_1, "greeting.mp3").length() > 0);
        assertTrue(new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_1, "introduce.mp3").length() > 0);
        assertTrue(new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_2, "shopping.mp3").exists());
        assertTrue(new File(Constant.ROOT_PATH_DIRECTORY_LEVEL_6, "science.mp3").exists());
    }

    @Test
    public void levelListsItsConversationsAndPlaysTheTappedOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonAudioActivity.class).putExtra("type", 1);
        Activity screen = Robolectric.buildActivity(LessonAudioActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_lesson_conversation);
        // Level 1 holds two conversations; row 1 is the second, so its number reads 2.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2", text(row, R.id.lesson_id_practice));
        assertEquals("Introducing yourself", text(row, R.id.lesson_title_practice));

        String recording = Constant.ROOT_PATH_DIRECTORY_LEVEL_1 + "/introduce.mp3";
        // Without registered media info the shadow player cannot prepare this path, and
        // playSoundFromSdcard would only print the failure.
        addMedia(recording);
        shadowOf(list).performItemClick(1);
        assertEquals("Introducing yourself", ((TextView) screen.findViewById(R.id.title_lesson_audio)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.paragraph_conversation)).getText().toString()
                .startsWith("A: What is your name?"));
        // The private player field is read by reflection to check the exact path passed to
        // setDataSource.
        MediaPlayer media = ReflectionHelpers.getField(screen, "media");
        assertEquals(DataSource.toDataSource(recording), shadowOf(media).getDataSource());
        assertTrue(media.isPlaying());
        // Two clicks prove that the button toggles the same source: pause, then resume.
        screen.findViewById(R.id.btnPlay).performClick();
        assertFalse(media.isPlaying());
        screen.findViewById(R.id.btnPlay).performClick();
        assertTrue(media.isPlaying());
    }

    @Test
    public void conversationMarksAreSavedAndReadBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonAudioActivity.class).putExtra("type", 2);
        Activity screen = Robolectric.buildActivity(LessonAudioActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_lesson_conversation);
        View row = list.getAdapter().getView(0, null, list);
        // The icons of a freshly built row write through the adapter's DAO. The third click turns
        // favourite back to 0 while finish stays 1, which shows each flag is saved on its own.
        row.findViewById(R.id.is_favourite_practice).performClick();
        row.findViewById(R.id.is_finish_practice).performClick();
        ConversationDTO saved = dao().getListConversationByLevel(2).get(0);
        assertEquals(1, saved.getFavourite());
        assertEquals(1, saved.getFinish());
        row.findViewById(R.id.is_favourite_practice).performClick();
        assertEquals(0, dao().getListConversationByLevel(2).get(0).getFavourite());
        assertEquals(1, dao().getListConversationByLevel(2).get(0).getFinish());
    }

    @Test
    public void topicListCountsLessonsSavesMarksAndOpensATopic() {
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicConversationActivity.class).putExtra("type", 1);
        Activity screen = Robolectric.buildActivity(TopicConversationActivity.class, intent).setup().get();
        assertEquals("BEGINNING CONVERSATION", text(screen.getWindow().getDecorView(), R.id.title_topic_conversation));
        ListView list = screen.findViewById(R.id.topic_list_conversation);
        // Level 1 has two topics; row 1 is Shopping, with two lessons.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Shopping", text(row, R.id.topic_name));
        assertEquals("2 lessons", text(row, R.id.number_lesson_in_topic));

        row.findViewById(R.id.topic_favourite).performClick();
        row.findViewById(R.id.topic_finish).performClick();
        // Row 1's clicks are read back from the second topic of level 1 through a new DAO.
        TopicDTO saved = dao().getListTopicByLevel(1).get(1);
        assertEquals(1, saved.getFavourite());
        assertEquals(1, saved.getFinish());

        // Tapping row 1 starts LessonAudioActivity with topicId 2. That activity reads the extra
        // before type, and launching it shows the topic's single conversation.
        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LessonAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("topicId", 0));
        Activity lessons = Robolectric.buildActivity(LessonAudioActivity.class, next).setup().get();
        ListView conversations = lessons.findViewById(R.id.lv_lesson_conversation);
        assertEquals(1, conversations.getAdapter().getCount());
        assertEquals("At the market", text(conversations.getAdapter().getView(0, null, conversations),
                R.id.lesson_title_practice));
    }

    @Test
    public void songAndLessonCallsReadAndUpdateTheDatabase() {
        SongDAO dao = dao();
        // getListSong returns two entries, the second named Colours; getListSongByTopic(1) gives
        // two songs.
        ArrayList<SongDTO> topics = dao.getListSong();
        assertEquals(2, topics.size());
        assertEquals("Colours", topics.get(1).getTopicName());
        ArrayList<SongDTO> songs = dao.getListSongByTopic(1);
        assertEquals(2, songs.size());
        songs.get(1).setIsFinish(1);
        // Only the updated song changes: song 1's finish flag becomes 1 while song 0's stays 0.
        dao.updateIsFinishSong(songs.get(1));
        assertEquals(1, dao.getListSongByTopic(1).get(1).getIsFinish());
        assertEquals(0, dao.getListSongByTopic(1).get(0).getIsFinish());

        // Topic 1 has three lessons; saving favourite and finish on the third leaves the second
        // untouched.
        ArrayList<LessonDTO> lessons = dao.getListLessonByTopicId(1);
        assertEquals(3, lessons.size());
        assertEquals("Saying goodbye", lessons.get(2).getLessonName());
        lessons.get(2).setFavourite(1);
        lessons.get(2).setFinish(1);
        dao.updateFavouriteLesson(lessons.get(2));
        dao.updateFinishLesson(lessons.get(2));
        LessonDTO saved = dao.getListLessonByTopicId(1).get(2);
        assertEquals(1, saved.getFavourite());
        assertEquals(1, saved.getFinish());
        assertEquals(0, dao.getListLessonByTopicId(1).get(1).getFavourite());
    }

    @Test
    public void resetRestoresTheShippedDatabaseAndCopyToDownloadCopiesIt() {
        SongDAO dao = dao();
        ArrayList<LessonDTO> lessons = dao.getListLessonByTopicId(4);
        lessons.get(0).setFavourite(1);
        dao.updateFavouriteLesson(lessons.get(0));
        // The helper is opened on conversation.db at version 1. copyToDownload writes a copy into
        // the Music folder under external storage, which the test creates first.
        DbHelper helper = new DbHelper(RuntimeEnvironment.getApplication(), "conversation.db", 1);
        new File(EXTERNAL, "Music").mkdirs();
        helper.copyToDownload();
        assertTrue(new File(EXTERNAL, "Music/mangafox.db").length() > 0);
        // After reset, the favourite set on topic 4's first lesson reads back 0, so reset replaces
        // the changed database.
        helper.reset();
        assertEquals(0, dao().getListLessonByTopicId(4).get(0).getFavourite());
    }
}

/*
 * Reads and updates the content tables song, Topic, Lesson and Conversations through a DbHelper
 * built from DBConfig's name and version. Each query method opens the writable database, walks a
 * cursor from first to last row into DTOs, and closes the helper. On any exception it returns
 * whatever list it had built so far, which may be empty. Each update method writes one column,
 * FINISH or FAVOURITE, from a DTO into the rows matching its ids, and prints any failure.
 */
package education.englishforeveryone.conversation.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import education.englishforeveryone.conversation.DTO.ConversationDTO;
import education.englishforeveryone.conversation.DTO.LessonDTO;
import education.englishforeveryone.conversation.DTO.SongDTO;
import education.englishforeveryone.conversation.DTO.TopicDTO;

import java.util.ArrayList;

public class SongDAO {

	
	/**
	 * Building a SongDAO builds this helper, which copies the asset database if it is missing.
	 */
	private DbHelper dbHelper;
	public static int TotalAppear = 20;
	/**
	 * Set by open and used by every query and update. Each public method reopens it instead of
	 * keeping a connection between calls.
	 */
	private SQLiteDatabase sqlData;
	Context context;

	public SongDAO(Context context) {
		dbHelper = new DbHelper(context, DBConfig.getInstance(context)
				.getDBName(), DBConfig.getInstance(context).getVersion());
		this.context = context;
	}

	/**
	 * On failure the exception is only printed and sqlData is left unchanged.
	 */
	private void open() {
		try {
			sqlData = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Closing the helper closes the database that sqlData points to. Errors are swallowed.
	 */
	private void close() {
		try {
			dbHelper.close();
		} catch (Exception ex) {

		}
	}

	/**
	 * The level argument is matched against TOPIC_ID, and the URLs come back ordered by LESSON_ID.
	 */
	public ArrayList<String> getListUrl(int level){
		ArrayList<String> result = new ArrayList<String>();
		try {
			open();
			String query = "SELECT URL FROM Conversations   where TOPIC_ID="+level+" order by LESSON_ID";
			Cursor cursor = sqlData.rawQuery(query, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String url = cursor.getString(0);
				result.add(url);
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;
		} catch (Exception ex) {
			return result;
		}
	}
	public ArrayList<SongDTO> getListSong() {

		ArrayList<SongDTO> result = new ArrayList<SongDTO>();
		try {
			open();

			// distinct collapses the song rows to one entry per topic number and name, which gives
			// the list of song topics.
			String query = " select distinct TOPIC_NUMBER, TOPIC_NAME from song order by TOPIC_NUMBER";

			Cursor cursor = sqlData.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SongDTO song = new SongDTO(cursor.getInt(0), cursor.getString(1));
				
				result.add(song);
				cursor.moveToNext();
			}

			cursor.close();
			close();
			return result;

		} catch (Exception ex) {
			return result;
		}

	}
	public ArrayList<SongDTO> getListSongByTopic(int topicNumber) {

		ArrayList<SongDTO> result = new ArrayList<SongDTO>();
		try {
			open();

			
			// Cursor columns are read by position, so this select list's order is what maps to the
			// constructor arguments.
			String query = " select ID_SONG, IMAGE_NAME, YOUTUBE_CODE, FINISH from song where TOPIC_NUMBER ="
					+ topicNumber + " order by ID_SONG";

			Cursor cursor = sqlData.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				SongDTO song = new SongDTO(cursor.getInt(0), cursor.getString(1), cursor.getString(2),cursor.getInt(3));
				
				result.add(song);
				cursor.moveToNext();
			}

			cursor.close();
			close();
			return result;

		} catch (Exception ex) {
			return result;
		}

	}
	public ArrayList<TopicDTO> getListTopicByLevel(int level) {

		ArrayList<TopicDTO> result = new ArrayList<TopicDTO>();
		try {
			open();

			
			// The inner join with Lesson puts each topic's lesson count in the sixth column: topic
			// 3 with four Lesson rows gets 4. A topic with no Lesson rows is left out of the
			// result. FAVOURITE and FINISH are not grouped, so SQLite takes them from one row of
			// the group.
			String query = " select top.TOPIC_ID,top.TOPIC_NAME,top.Level, top.FAVOURITE, top.FINISH, count(top.TOPIC_ID) from Topic top, Lesson les where top.Level = "+level+" and top.TOPIC_ID = les.TOPIC_ID group by top.TOPIC_ID,top.TOPIC_NAME,top.Level order by top.TOPIC_ID";

			Cursor cursor = sqlData.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				TopicDTO topic = new TopicDTO(cursor.getInt(0), cursor.getString(1), cursor.getInt(2),cursor.getInt(3),cursor.getInt(4),cursor.getInt(5));
				result.add(topic);
				cursor.moveToNext();
			}

			cursor.close();
			close();
			return result;

		} catch (Exception ex) {
			return result;
		}

	}
	public ArrayList<LessonDTO> getListLessonByTopicId(int topicId) {

		ArrayList<LessonDTO> result = new ArrayList<LessonDTO>();
		try {
			open();

			
			// select * is read by position, so the constructor arguments depend on the Lesson
			// table's column order. Grouping by LESSON_ID keeps one row per lesson id within the
			// topic.
			String query = " select * from Lesson where TOPIC_ID="+topicId+" group by LESSON_ID order by LESSON_ID";

			Cursor cursor = sqlData.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				LessonDTO lesson = new LessonDTO(cursor.getInt(0), cursor.getInt(1), cursor.getString(2),cursor.getInt(3),cursor.getInt(4));
				result.add(lesson);
				cursor.moveToNext();
			}

			cursor.close();
			close();
			return result;

		} catch (Exception ex) {
			return result;
		}

	}
	public ArrayList<ConversationDTO> getListConversationByLevel(int level){
		ArrayList<ConversationDTO> result = new ArrayList<ConversationDTO>();
		try {
			open();
			// As in getListUrl, level filters TOPIC_ID, and the seven columns are read by
			// position.
			String query = " SELECT * FROM Conversations Where TOPIC_ID="+level+" order by LESSON_ID";
			Cursor cursor = sqlData.rawQuery(query, null);

			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				result.add(new ConversationDTO(cursor
						.getInt(0), cursor.getInt(1), cursor
						.getString(2), cursor.getString(3), cursor
						.getString(4), cursor.getInt(5),cursor
						.getInt(6)));
				cursor.moveToNext();
			}
			cursor.close();
			close();
			return result;
		} catch (Exception ex) {
			return result;
		}
	}

	
	public void updateIsFinishSong(SongDTO songTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", songTO.getIsFinish());
			// The where clause matches ID_SONG only. The count of changed rows that update returns
			// is ignored.
			sqlData.update("song", contentValue, "ID_SONG="+songTO.getIdSong(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFavouriteTopic(TopicDTO topicTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FAVOURITE", topicTO.getFavourite());
			sqlData.update("Topic", contentValue, "TOPIC_ID="+topicTO.getTopicId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFinishTopic(TopicDTO topicTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", topicTO.getFinish());
			sqlData.update("Topic", contentValue, "TOPIC_ID="+topicTO.getTopicId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFavouriteLesson(LessonDTO lessonDTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FAVOURITE", lessonDTO.getFavourite());
			// Lesson rows are keyed by the pair of topic id and lesson id, so both go in the where
			// clause.
			sqlData.update("Lesson", contentValue, "TOPIC_ID="+lessonDTO.getTopicId()+" and LESSON_ID="+lessonDTO.getLessonId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFinishLesson(LessonDTO lessonDTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", lessonDTO.getFinish());
			sqlData.update("Lesson", contentValue, "TOPIC_ID="+lessonDTO.getTopicId()+" and LESSON_ID="+lessonDTO.getLessonId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFavouriteConversation(ConversationDTO conversationDTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FAVOURITE", conversationDTO.getFavourite());
			// Conversations are matched by topic id and lesson id, and every row with that pair
			// gets the same flag.
			sqlData.update("Conversations", contentValue, "TOPIC_ID="+conversationDTO.getTopicId()+" and LESSON_ID="+conversationDTO.getLessonId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void updateFinishConversation(ConversationDTO conversationDTO){
		try {
			
			open();
			ContentValues contentValue = new ContentValues();
			contentValue.put("FINISH", conversationDTO.getFinish());
			sqlData.update("Conversations", contentValue, "TOPIC_ID="+conversationDTO.getTopicId()+" and LESSON_ID="+conversationDTO.getLessonId(), null);
			close();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

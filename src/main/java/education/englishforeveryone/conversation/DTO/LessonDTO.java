/*
 * Carries one lesson record between code and the "Lesson" table. The COLUMN_ constants give the
 * column names to use in queries, and the fields hold one row's values, which are read and written
 * through plain accessors.
 */
package education.englishforeveryone.conversation.DTO;

public class LessonDTO {
    public static final String TABLE_NAME      = "Lesson";

    public static final String COLUMN_TOPIC_ID      = "TOPIC_ID";
    public static final String COLUMN_LESSON_ID     = "LESSON_ID";
    public static final String COLUMN_LESSON_NAME   = "LESSON_NAME";
    public static final String COLUMN_FAVOURITE     = "FAVOURITE";
    public static final String COLUMN_FINISH        = "FINISH";

    private int lessonId, topicId;
    private String lessonName;
    /**
     * favourite and finish are plain int values, and no range is enforced on them here.
     */
    private int favourite,finish;
    public LessonDTO() {
    }

    /**
     * Arguments come topicId first and then lessonId, the reverse of the field declaration order.
     * Swapping them still compiles because both are int.
     */
    public LessonDTO(int topicId,
                     int lessonId,
                     String lessonName,
                     int favourite,
                     int finish) {
        this.topicId = topicId;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.favourite = favourite;
        this.finish = finish;
    }
    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    public int getFavourite() {
        return favourite;
    }

    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }
}

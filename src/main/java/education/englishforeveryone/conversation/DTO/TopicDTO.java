/*
 * Holds one row of the "Topic" table plus a lesson count. The COLUMN_ constants name five columns,
 * and the fields carry their values through plain getters and setters. Fields not passed to a
 * constructor keep 0 or null.
 */
package education.englishforeveryone.conversation.DTO;

public class TopicDTO {
    public static final String TABLE_NAME           = "Topic";

    public static final String COLUMN_TOPIC_ID      = "TOPIC_ID";
    public static final String COLUMN_TOPIC_NAME    = "TOPIC_NAME";
    public static final String COLUMN_LEVEL         = "LEVEL";
    public static final String COLUMN_FAVOURITE     = "FAVOURITE";
    public static final String COLUMN_FINISH        = "FINISH";
    private int topicId;
    private String topicName;
    /**
     * level is stored exactly as given, and no range is checked.
     */
    private int level;
    /**
     * Has no matching COLUMN_ constant, unlike every other field here. It is set only through the
     * constructor's last argument or through setNumberLessonInTopic.
     */
    private int numberLessonInTopic;
    private int favourite;
    private int finish;

    public TopicDTO() {
    }

    /**
     * favourite, finish and numberLessonInTopic are three adjacent int arguments, so a call that
     * swaps them still compiles.
     */
    public TopicDTO(int topicId,
                    String topicName,
                    int level,
                    int favourite,
                    int finish,
                    int numberLessonInTopic) {

        this.topicId = topicId;
        this.topicName = topicName;
        this.level = level;
        this.favourite = favourite;
        this.finish = finish;
        this.numberLessonInTopic = numberLessonInTopic;
    }
    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public int getNumberLessonInTopic() {
        return numberLessonInTopic;
    }

    public void setNumberLessonInTopic(int numberLessonInTopic) {
        this.numberLessonInTopic = numberLessonInTopic;
    }
}

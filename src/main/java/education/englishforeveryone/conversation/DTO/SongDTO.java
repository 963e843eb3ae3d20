/*
 * Holds one row of the "song" table, with COLUMN_ constants naming its columns for queries. Four
 * constructors each fill a different subset of fields. Anything a constructor leaves out keeps the
 * Java default of null or 0 until a setter fills it.
 */
package education.englishforeveryone.conversation.DTO;

public class SongDTO {
    public static final String TABLE_NAME = "song";

    public static final String COLUMN_IDSONG = "IDSONG";
    public static final String COLUMN_IMAGE_NAME = "IMAGE_NAME";
    public static final String COLUMN_YOUTUBE_CODE = "YOUTUBE_CODE";
    public static final String COLUMN_TOPIC_NAME = "TOPIC_NAME";
    public static final String COLUMN_TOPIC_NUMBER = "TOPIC_NUMBER";
    public static final String COLUMN_FINISH = "FINISH";

    private String imageName;
    private String youtubeCode;
    private String topicName;
    private int topicNumber;
    private int idSong;
    /**
     * Holds the FINISH column value, which is set only by the four-argument constructor or by
     * setIsFinish.
     */
    private int isFinish;

    public SongDTO() {
    }

    public SongDTO(String imageName, String youtubeCode, String topicName, int topicNumber) {
        this.imageName = imageName;
        this.youtubeCode = youtubeCode;
        this.topicName = topicName;
        this.topicNumber = topicNumber;
    }

    /**
     * Fills only the topic fields, taking the number first. imageName, youtubeCode, idSong and
     * isFinish stay null or 0.
     */
    public SongDTO(int topicNumber, String topicName) {
        this.topicName = topicName;
        this.topicNumber = topicNumber;
    }

    /**
     * Leaves all numeric fields at 0 and topicName null.
     */
    public SongDTO(String imageName, String youtubeCode) {
        this.imageName = imageName;
        this.youtubeCode = youtubeCode;
    }

    /**
     * Fills the song's own fields, while topicName stays null and topicNumber stays 0.
     */
    public SongDTO(int idSong, String imageName, String youtubeCode, int isFinish) {
        this.idSong = idSong;
        this.imageName = imageName;
        this.youtubeCode = youtubeCode;
        this.isFinish = isFinish;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getYoutubeCode() {
        return youtubeCode;
    }

    public void setYoutubeCode(String youtubeCode) {
        this.youtubeCode = youtubeCode;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getTopicNumber() {
        return topicNumber;
    }

    public void setTopicNumber(int topicNumber) {
        this.topicNumber = topicNumber;
    }

    public int getIdSong() {
        return idSong;
    }

    public void setIdSong(int idSong) {
        this.idSong = idSong;
    }

    public int getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(int isFinish) {
        this.isFinish = isFinish;
    }
}

/*
 * Holds one conversation row as plain fields: the identifiers, name, recording file name and text
 * are fixed at construction, while the favourite and finish flags have setters so a list row can
 * flip them before the row is saved.
 */
package education.englishforeveryone.conversation.DTO;

/**
 * Row of the Conversations table; the constructor takes the columns in table order.
 */
public class ConversationDTO {
    private int topicId, lessonId;
    private String lessonName, url, content;
    private int favourite, finish;

    public ConversationDTO(int topicId,
                           int lessonId,
                           String lessonName,
                           String url,
                           String content,
                           int favourite,
                           int finish) {
        this.topicId = topicId;
        this.lessonId = lessonId;
        this.lessonName = lessonName;
        this.url = url;
        this.content = content;
        this.favourite = favourite;
        this.finish = finish;
    }

    public int getTopicId() {
        return topicId;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getFavourite() {
        return favourite;
    }

    /**
     * Changes only this object; the stored row changes only when the caller passes the object to
     * the DAO.
     */
    public void setFavourite(int favourite) {
        this.favourite = favourite;
    }

    public int getFinish() {
        return finish;
    }

    /**
     * Like setFavourite, this only updates the field, which the tests read back as 0 or 1 after a
     * save.
     */
    public void setFinish(int finish) {
        this.finish = finish;
    }
}

/*
 * Holds one topic read from topics.xml: a numeric id, a name, an image name and the lession
 * attribute kept as text, all fixed at construction and read through getters.
 */
package education.englishforeveryone.conversation.entity;

public class Topic {
    private int id;
    private String name;
    private String image;
    private String lessionNumber;

    public Topic(int id, String name, String image, String lessionNumber) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.lessionNumber = lessionNumber;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getLessionNumber() {
        return lessionNumber;
    }
}

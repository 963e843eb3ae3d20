/*
 * Holds one word of a lesson: its meaning and the paths of its picture and sound, fixed at
 * construction and read through getters.
 */
package education.englishforeveryone.conversation.entity;

public class Lession {
    private String meaning;
    private String image;
    private String audio;

    public Lession(String meaning, String image, String audio) {
        this.meaning = meaning;
        this.image = image;
        this.audio = audio;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getImage() {
        return image;
    }

    public String getAudio() {
        return audio;
    }
}

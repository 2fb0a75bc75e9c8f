package vue.exam.core.resource;

/**
 * A message shown to the candidate: a title and its text.
 */
public class Message {
    private final String text;
    private final String title;

    public Message(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}

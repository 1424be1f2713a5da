/*
 * Holds seven public boxed fields set by its single constructor; because they are boxed, each may
 * be null, and nothing here validates or copies them.
 */
package app.network;

public class AppConfig {
    public String key;
    public String sender;
    public String text;
    public Boolean isGroup;
    public String groupName;
    public Long timestamp;
    public Boolean incoming;

    public AppConfig(String key, String sender, String text, Boolean isGroup, String groupName, Long timestamp, Boolean incoming) {
        this.key = key;
        this.sender = sender;
        this.text = text;
        this.isGroup = isGroup;
        this.groupName = groupName;
        this.timestamp = timestamp;
        this.incoming = incoming;
    }
}

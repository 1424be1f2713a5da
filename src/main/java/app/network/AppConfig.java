package app.network;

public class AppConfig {
    public String key;
    public String value;
    public String label;
    /**
     * Boolean and Long are boxed, so any of them may be null, and unboxing an unset one throws
     * NullPointerException.
     */
    public Boolean enabled;
    public String extra;
    public Long timestamp;
    public Boolean active;

    public AppConfig(String key, String value, String label, Boolean enabled, String extra, Long timestamp, Boolean active) {
        this.key = key;
        this.value = value;
        this.label = label;
        this.enabled = enabled;
        this.extra = extra;
        this.timestamp = timestamp;
        this.active = active;
    }
}

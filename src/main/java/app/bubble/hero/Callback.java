package app.bubble.hero;

/**
 * Marker interface with no methods; T is used by no member.
 */
public interface Callback<T> {

}

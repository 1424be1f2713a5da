/*
 * Empty generic marker interface; its type parameter is unused.
 */
package app.bubble.hero;

public interface Holder<T> {}

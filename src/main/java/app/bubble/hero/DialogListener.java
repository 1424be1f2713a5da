/*
 * Empty marker interface with no methods to implement.
 */
package app.bubble.hero;

public interface DialogListener {}

/*
 * Static arrays of raw integer resource ids grouped for use together; final fixes only the array
 * references, not their elements.
 */
package app.res;

/** Groups of resource ids used together. */
public final class ResourceIds {
    public static final int[] idsFirst = {
        2130903093,
            2130903286,
            2130903324,
            2130903325,

            2130903673
    };
    public static final int[] idsSecond = {
            2130903561
    };
    public static final int[] emojiSizeAttrs = {
            2130903351
    };
}

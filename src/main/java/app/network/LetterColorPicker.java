package app.network;

/**
 * Picks the background colour of a letter avatar from a fixed palette by the key's hash code, so
 * the same chat title always gets the same colour.
 */
public class LetterColorPicker {

    public static final LetterColorPicker DEFAULT = new LetterColorPicker(new int[]{
            0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd, 0xff7986cb, 0xff64b5f6,
            0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784, 0xffaed581, 0xffff8a65,
            0xffd4e157, 0xffffd54f, 0xffffb74d, 0xffa1887f, 0xff90a4ae
    });

    public final int[] colors;

    public LetterColorPicker(int[] colors) {
        this.colors = colors;
    }

    public int getColor(Object key) {
        // Math.abs of Integer.MIN_VALUE stays negative, so the remainder is taken first.
        return colors[Math.abs(key.hashCode() % colors.length)];
    }
}

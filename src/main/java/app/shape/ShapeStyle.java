package app.shape;

import android.graphics.Color;

public class ShapeStyle
{
    public String name;
    /**
     * Drawn on the shape's slice, at most two characters.
     */
    public String text = "";
    /**
     * Used as-is until a caller assigns another color.
     */
    public int color = Color.BLUE;
}

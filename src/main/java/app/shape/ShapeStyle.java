package app.shape;

import android.graphics.Color;

public class ShapeStyle
{
    public String name;
    /**
     * Used as-is until a caller assigns another color.
     */
    public int color = Color.BLUE;
}

package app.shape.base;

public class GradientShape extends BaseShape
{
    /**
     * Boxed so each bound stays null until assigned.
     */
    public Float minValue;
    public Float maxValue;
}

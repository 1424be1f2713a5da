/*
 * Adds two boxed Float fields to BaseShape, both null until assigned.
 */
package app.shape.base;

public class GradientShape extends BaseShape
{
    public Float fixedRadius;
    public Float fixedTextSize;
}

// Stand-in for me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener (colorpickerdialog),
// which is not served here.
package me.jfenn.colorpickerdialog.interfaces;

/**
 * Told the colour the user confirmed.
 */
public interface OnColorPickedListener<T> {
    void onColorPicked(T pickerView, int color);
}

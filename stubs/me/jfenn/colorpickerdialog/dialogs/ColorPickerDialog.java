// Stand-in for me.jfenn.colorpickerdialog.dialogs.ColorPickerDialog (colorpickerdialog), which
// is not served here: a real dialog fragment showing the current colour above the preset swatches.
// Tapping a swatch chooses it; OK hands the chosen colour to the listener, Cancel drops it.
package me.jfenn.colorpickerdialog.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

public class ColorPickerDialog extends AppCompatDialogFragment {
    public int color = 0xFF000000;
    public boolean alphaEnabled = true;
    public int[] presets = new int[0];
    public OnColorPickedListener<ColorPickerDialog> listener;
    /** The swatch at the top that shows the chosen colour. */
    public View preview;

    public ColorPickerDialog() {
    }

    public ColorPickerDialog withColor(int color) {
        this.color = color;
        return this;
    }

    public ColorPickerDialog withAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
        return this;
    }

    public ColorPickerDialog withPresets(int... presets) {
        this.presets = presets;
        return this;
    }

    public ColorPickerDialog withListener(OnColorPickedListener<ColorPickerDialog> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Chooses a colour; without alpha it is made opaque. The preview shows it at once.
     */
    public void pick(int picked) {
        color = alphaEnabled ? picked : picked | 0xFF000000;
        if (preview != null) {
            preview.setBackgroundColor(color);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(size / 3, size / 3, size / 3, 0);

        preview = new View(context);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        pick(color);

        // One swatch per preset, tagged with its colour.
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(5);
        for (final int preset : presets) {
            View swatch = new View(context);
            swatch.setBackgroundColor(preset);
            swatch.setTag(preset);
            swatch.setContentDescription(String.format("#%08X", preset));
            swatch.setOnClickListener(v -> pick(preset));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = size;
            lp.height = size;
            lp.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, lp);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(grid);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1));

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .create();
        // OK hands the colour over at the click itself, as the library's own confirm button does.
        dialog.setOnShowListener(shown -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (listener != null) {
                listener.onColorPicked(null, color);
            }
            dismiss();
        }));
        return dialog;
    }
}

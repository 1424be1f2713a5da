/*
 * Sets up a grid page whose column width and spacing come from dimension resources. AUTO_FIT fits
 * as many columns as the width allows, and one spacing value separates cells and pads all four
 * edges.
 */
package app.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.widget.GridView;

import droid.whatsdirectchat.whatsbubble.R;

/** GridView that displays an emoji keyboard page. */
public class EmojiGridView extends GridView {
    public EmojiAdapter adapter;

    public EmojiGridView(Context context) {
        super(context);
        Resources resources = getResources();
        int columnWidthPixels =
                resources.getDimensionPixelSize(R.dimen.emoji_grid_view_column_width);
        int spacingPixels = resources.getDimensionPixelSize(R.dimen.emoji_grid_view_spacing);
        setColumnWidth(columnWidthPixels);
        setHorizontalSpacing(spacingPixels);
        setVerticalSpacing(spacingPixels);
        setPadding(spacingPixels, spacingPixels, spacingPixels, spacingPixels);
        setNumColumns(GridView.AUTO_FIT);
        // Lets cells draw into the padding while the grid scrolls.
        setClipToPadding(false);
    }

}

package app.emoji;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Loads an emoji's drawable off the main thread and sets it on the grid cell. A cancelled task
 * never reaches onPostExecute, so a recycled cell only gets the image of its current emoji.
 */
public final class EmojiImageTask extends AsyncTask<Integer, Void, Drawable> {
    public final ImageView imageView;

    public EmojiImageTask(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    protected Drawable doInBackground(Integer... resources) {
        return AppCompatResources.getDrawable(imageView.getContext(), resources[0]);
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}

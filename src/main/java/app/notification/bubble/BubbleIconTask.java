package app.notification.bubble;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import app.bubble.hero.BubbleView;
import app.shape.AvatarBadgeDrawable;
import app.shape.ShapeStyle;
import app.shape.base.GradientShape;

import common.util.EmojiUtils;

import droid.whatsdirectchat.whatsbubble.services.ChatService;
import droid.whatsdirectchat.whatsbubble.services.NotificationListnerServiceRe;

import java.io.File;

/**
 * Paints a head with an AvatarBadgeDrawable, built in the background and set on the main thread:
 * the chat's avatar (the chat's initial on the app's colour when there is none), the app's badge
 * when "badgeicon" is on, a ring of "chatborder" dp, in the app's colour when "borderColor" is on,
 * and a red dot for state "1", a new unread message ("0" is read, "" the recent chats head).
 * Arguments: state, then the chat key.
 */
@SuppressWarnings("deprecation")
public class BubbleIconTask extends AsyncTask<String, Void, Drawable> {

    public final BubbleView bubble;
    public final Context context;

    public BubbleIconTask(BubbleView bubble) {
        this.bubble = bubble;
        this.context = bubble.getContext();
    }

    @Override
    protected Drawable doInBackground(String... args) {
        String state = args[0];
        String key = args[1];
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // keys are "app#title"
        String appId = key.substring(0, Math.max(0, key.indexOf('#')));
        AvatarBadgeDrawable drawable = new AvatarBadgeDrawable();
        ChatService chatService = NotificationListnerServiceRe.chatService;
        Bitmap avatar = chatService != null ? chatService.iconFor(key) : null;
        if (avatar != null) {
            drawable.setItems(avatar);
        } else {
            ShapeStyle initial = new ShapeStyle();
            initial.color = ChatStyleStore.getTopColor(context, appId);
            String title = key.substring(key.indexOf('#') + 1);
            initial.text = title.isEmpty() ? "" : title.substring(0, 1).toUpperCase();
            drawable.setItems(initial);
        }
        // the icon the listener saved for the app
        File badge = new File(context.getDir("badges", Context.MODE_PRIVATE), appId + ".png");
        if (prefs.getBoolean("badgeicon", true) && badge.exists()) {
            drawable.badgeBitmap = BitmapFactory.decodeFile(badge.getPath());
            if (drawable.badgeBitmap != null) {
                drawable.badgePaint.setShader(new BitmapShader(drawable.badgeBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }
        }
        drawable.borderWidth = EmojiUtils.dpToPx(context, ChatStyleStore.getChatBorder(context));
        drawable.strokePaint.setStrokeWidth(drawable.borderWidth);
        if (prefs.getBoolean("borderColor", true)) {
            drawable.strokePaint.setColor(ChatStyleStore.getTopColor(context, appId));
        }
        if (state.equals("1")) {
            // an empty label with a fixed size: a plain dot at the top right
            GradientShape unread = new GradientShape();
            unread.text = "";
            unread.fixedRadius = bubble.manager.config.maxWidth / 8f;
            drawable.label = unread;
        }
        return drawable;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        bubble.setImageDrawable(drawable);
    }
}

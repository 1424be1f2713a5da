/*
 * Stores and resolves look-and-feel settings for chat bubbles using two Android SharedPreferences
 * stores. Global switches and sizes come from the default preference store. A list of package
 * names, the layout number and per-package colours and flags live in the private "PREFS_DATA"
 * store. Each per-package getter returns the value saved under a "prefix: packageName" key; if
 * nothing is saved, it falls back to a built-in colour or flag chosen by a switch on the package
 * name. The matching setter writes that same key. Nothing is cached, so every call re-reads
 * preferences and the methods can be called in any order.
 */
package app.notification.bubble;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.google.gson.Gson;

import droid.whatsdirectchat.whatsbubble.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only static methods and no fields, so the class holds no state of its own; SharedPreferences is
 * the only shared state, and a setter's apply() makes the new value visible at once to later
 * getters in the same process.
 */
public class ChatStyleStore {

    /**
     * Returns the saved package list, or null if it was never written, never an empty list in that
     * case. The list is stored as one JSON string and parsed back into a String array by Gson.
     */
    public static ArrayList<String> getPackageNameList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);

        if (prefs.contains("packageNameList")) {
            Gson gson = new Gson();
            String json = prefs.getString("packageNameList", null);

            String[] packageNames = gson.fromJson(json, String[].class);
            // Arrays.asList gives a fixed-size view, so it is copied into a new ArrayList below;
            // addPackageName relies on being able to add to the returned list.
            List<String> list = Arrays.asList(packageNames);
            return new ArrayList<>(list);
        }
        // Null rather than an empty list signals "never written"; addPackageName checks for
        // exactly this case.
        return null;
    }

    /**
     * Appends a package name to the stored list, keeping the entries unique and in insertion
     * order. When a list exists, the read goes through getPackageNameList again, so the list is
     * parsed a second time.
     */
    public static void addPackageName(Context context, String packageName) {
        ArrayList<String> arrayList;

        if (getPackageNameList(context) == null) {
            arrayList = new ArrayList<>();
        } else {
            arrayList = getPackageNameList(context);
        }

        // A duplicate leaves the preferences untouched. For example, with ["a"] stored, adding "b"
        // writes ["a","b"], while adding "a" writes nothing.
        if (!arrayList.contains(packageName)) {
            arrayList.add(packageName);

            SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            Gson gson = new Gson();
            // The whole list is serialised back as a JSON array of strings, replacing the previous
            // value under the same key, so getPackageNameList can parse it as String[].
            String json = gson.toJson(arrayList, arrayList.getClass());

            editor.putString("packageNameList", json);
            // apply() updates the in-memory map at once and writes to disk in the background, so
            // no result or failure is reported to the caller.
            editor.apply();
        }
    }

    /**
     * Global toggles such as this one are read from the default preference store, not
     * "PREFS_DATA". They are written by setSharedBoolean, not setPrefBoolean, and read false when
     * never set.
     */
    public static boolean isTimeFormat(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("timeFormat", false);
    }

    /**
     * Reads the border value from the default store, 0 when never set; setSharedInt with the same
     * key changes it.
     */
    public static int getChatBorder(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("chatborder", 0);
    }

    /**
     * Writes any int into "PREFS_DATA" under a caller-chosen key; getPrefInt reads it back,
     * returning 0 for a missing key.
     */
    public static void setPrefInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt(key, value);
        spedit.apply();
    }

    public static int getPrefInt(Context context, String key) {
        return context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putBoolean(key, value);
        spedit.apply();
    }

    /**
     * Unlike the global toggles above, a key missing from "PREFS_DATA" reads as true here. A flag
     * stored through setPrefBoolean is therefore on until explicitly set to false.
     */
    public static boolean getPrefBoolean(Context context, String key) {
        return context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).getBoolean(key, true);
    }

    /**
     * Writes into the default preference store, the one read by getChatBorder, getBubbleSize,
     * getBubbleAlpha and getFontSize when given the matching key.
     */
    public static void setSharedInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Counterpart of setSharedInt for the boolean switches read by isTimeFormat, isRecentHead,
     * isChatHistory and isMarkAsRead.
     */
    public static void setSharedBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns 64 when the user never stored a size; bubble alpha and font size below default to
     * 100 and 0 the same way.
     */
    public static int getBubbleSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("bubblesize", 64);
    }

    public static int getBubbleAlpha(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("bubblealpha", 100);
    }

    public static int getFontSize(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("fontsize", 0);
    }

    public static boolean isRecentHead(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("recenthead", false);
    }

    public static boolean isChatHistory(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("chatHistory", false);
    }

    public static boolean isMarkAsRead(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("markAsRead", false);
    }

    /**
     * The layout number defaults to 1 rather than 0, so a fresh install reads layout 1.
     * setLayoutNumber writes the same key in the same store.
     */
    public static int getLayoutNumber(Context context) {
        return context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE).getInt("layoutNumber", 1);
    }

    /**
     * Maps a package name to a drawable resource id. Null is first replaced by the first listed
     * package, and any package not in the switch keeps the initial drawable, so the result is
     * always a valid id.
     */
    public static int getAppIconRes(String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        // Pre-assigning the drawable makes it the fallback for unknown packages, since the switch
        // has no default branch.
        int resDrawable = R.drawable.whatsapp;

        switch (packageName) {
            case "com.whatsapp":
                resDrawable = R.drawable.whatsapp;
                break;
            case "com.whatsapp.w4b":
                resDrawable = R.drawable.whatsappbusi;
                break;
            case "com.facebook.orca":
                resDrawable = R.drawable.messenger;
                break;
            case "com.facebook.mlite":
                resDrawable = R.drawable.mlite;
                break;
            case "com.instagram.android":
                resDrawable = R.drawable.instagram;
                break;
            case "org.telegram.messenger":
                resDrawable = R.drawable.telegram;
                break;
            case "org.telegram.plus":
                resDrawable = R.drawable.plusmessenger;
                break;
            case "org.thunderdog.challegram":
                resDrawable = R.drawable.telegramx;
                break;
            case "com.skype.raider":
                resDrawable = R.drawable.skype;
                break;
        }

        return resDrawable;
    }

    public static void setLayoutNumber(Context context, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("layoutNumber", value);
        spedit.apply();
    }

    /**
     * Like getAppIconRes, but several packages share one drawable. The two first-listed packages
     * share one drawable, three packages share a second, and two more share a third. Unknown or
     * null packages get the first drawable.
     */
    public static int getAppIconXmlRes(String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resDrawable = R.drawable.whatsapp_whatsappbusi_xml;

        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
                resDrawable = R.drawable.whatsapp_whatsappbusi_xml;
                break;
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "com.skype.raider":
                resDrawable = R.drawable.mlite_messenger_xml;
                break;
            case "org.telegram.messenger":
            case "org.thunderdog.challegram":
                resDrawable = R.drawable.telegramx_xml;
                break;
            case "com.instagram.android":
                resDrawable = R.drawable.instagram_xml;
                break;
            case "org.telegram.plus":
                resDrawable = R.drawable.plusmessenger_xml;
                break;
        }

        return resDrawable;
    }

    /**
     * Unlike most colour getters, this one does not replace a null package. A null package builds
     * the key "nameBarIcon: null" through Java string concatenation. When nothing is stored, it
     * returns the resolved colour int for R.color.white.
     */
    public static int getNameBarIcon(Context context, String packageName) {
        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("nameBarIcon" + ": " + packageName,
                ContextCompat.getColor(context, R.color.white));
    }

    /**
     * Stores a colour int under the same "nameBarIcon: packageName" key that getNameBarIcon reads.
     */
    public static void setNameBarIcon(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("nameBarIcon" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Same scheme as getNameBarIcon with the prefix "nameBarText". There is no null substitution,
     * and the default is white.
     */
    public static int getNameBarText(Context context, String packageName) {
        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("nameBarText" + ": " + packageName,
                ContextCompat.getColor(context, R.color.white));
    }

    public static void setNameBarText(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("nameBarText" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Resolves the header colour for a package in two steps. First the switch picks a per-package
     * colour resource, with colorPrimary for unknown names. Then a saved value under "top: " plus
     * the package wins if present. For example, a package "x.y" with nothing saved returns the
     * colorPrimary colour; after setTopColor(ctx, "x.y", c), it returns c.
     */
    public static int getTopColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resColorId;
        switch (packageName) {
            case "com.whatsapp":
                resColorId = R.color.top_WhatsApp;
                break;
            case "com.whatsapp.w4b":
                resColorId = R.color.top_WhatsApp_Business;
                break;
            case "com.facebook.orca":
                resColorId = R.color.top_Facebook;
                break;
            case "com.facebook.mlite":
                resColorId = R.color.top_Facebook_Lite;
                break;
            case "com.instagram.android":
                resColorId = R.color.top_Instagram;
                break;
            case "org.telegram.messenger":
                resColorId = R.color.top_Telegram;
                break;
            case "org.telegram.plus":
                resColorId = R.color.top_Plus_Messenger;
                break;
            case "org.thunderdog.challegram":
                resColorId = R.color.top_Telegram_X;
                break;
            case "com.skype.raider":
                resColorId = R.color.top_Skype;
                break;
            default:
                resColorId = R.color.colorPrimary;
                break;
        }

        // The default colour is resolved through ContextCompat on every call, even when a saved
        // value exists, because it is evaluated as the argument to getInt.
        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("top" + ": " + packageName,
                ContextCompat.getColor(context, resColorId));
    }

    /**
     * The getter replaces null with the fallback package before building its key, but this setter
     * does not. Pass the same non-null package name to both so that they share a key.
     */
    public static void setTopColor(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("top" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Follows the same lookup as getTopColor but uses the prefix "bg". Unknown packages fall back
     * to chatBgColor, and null means the first listed package.
     */
    public static int getBackgroundColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resColorId;
        switch (packageName) {
            case "com.whatsapp":
                resColorId = R.color.bg_WhatsApp;
                break;
            case "com.whatsapp.w4b":
                resColorId = R.color.bg_WhatsApp_Business;
                break;
            case "com.facebook.orca":
                resColorId = R.color.bg_Facebook;
                break;
            case "com.facebook.mlite":
                resColorId = R.color.bg_Facebook_Lite;
                break;
            case "com.instagram.android":
                resColorId = R.color.bg_Instagram;
                break;
            case "org.telegram.messenger":
                resColorId = R.color.bg_Telegram;
                break;
            case "org.telegram.plus":
                resColorId = R.color.bg_Plus_Messenger;
                break;
            case "org.thunderdog.challegram":
                resColorId = R.color.bg_Telegram_X;
                break;
            case "com.skype.raider":
                resColorId = R.color.bg_Skype;
                break;
            default:
                resColorId = R.color.chatBgColor;
                break;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("bg" + ": " + packageName,
                ContextCompat.getColor(context, resColorId));
    }

    /**
     * Writes the "bg: packageName" key read by getBackgroundColor; a null package is stored as-is.
     */
    public static void setBackgroundColor(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("bg" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Outgoing bubble colour uses the key prefix "chatViewOutgoingBg", which setOutgoingBg writes
     * despite the different method name. Unknown packages default to outgoingMessage.
     */
    public static int getOutgoingBubbleColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resColorId;
        switch (packageName) {
            case "com.whatsapp":
                resColorId = R.color.outgoing_WhatsApp;
                break;
            case "com.whatsapp.w4b":
                resColorId = R.color.outgoing_WhatsApp_Business;
                break;
            case "com.facebook.orca":
                resColorId = R.color.outgoing_Facebook;
                break;
            case "com.facebook.mlite":
                resColorId = R.color.outgoing_Facebook_Lite;
                break;
            case "com.instagram.android":
                resColorId = R.color.outgoing_Instagram;
                break;
            case "org.telegram.messenger":
                resColorId = R.color.outgoing_Telegram;
                break;
            case "org.telegram.plus":
                resColorId = R.color.outgoing_Plus_Messenger;
                break;
            case "org.thunderdog.challegram":
                resColorId = R.color.outgoing_Telegram_X;
                break;
            case "com.skype.raider":
                resColorId = R.color.outgoing_Skype;
                break;
            default:
                resColorId = R.color.outgoingMessage;
                break;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("chatViewOutgoingBg" + ": " + packageName,
                ContextCompat.getColor(context, resColorId));
    }

    public static void setOutgoingBg(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewOutgoingBg" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Incoming bubble colour reads the key prefix "chatViewIncomingBg" written by setIncomingBg.
     * Unknown packages default to white.
     */
    public static int getIncomingBubbleColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resColorId;
        switch (packageName) {
            case "com.whatsapp":
                resColorId = R.color.incoming_WhatsApp;
                break;
            case "com.whatsapp.w4b":
                resColorId = R.color.incoming_WhatsApp_Business;
                break;
            case "com.facebook.orca":
                resColorId = R.color.incoming_Facebook;
                break;
            case "com.facebook.mlite":
                resColorId = R.color.incoming_Facebook_Lite;
                break;
            case "com.instagram.android":
                resColorId = R.color.incoming_Instagram;
                break;
            case "org.telegram.messenger":
                resColorId = R.color.incoming_Telegram;
                break;
            case "org.telegram.plus":
                resColorId = R.color.incoming_Plus_Messenger;
                break;
            case "org.thunderdog.challegram":
                resColorId = R.color.incoming_Telegram_X;
                break;
            case "com.skype.raider":
                resColorId = R.color.incoming_Skype;
                break;
            default:
                resColorId = R.color.white;
                break;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("chatViewIncomingBg" + ": " + packageName,
                ContextCompat.getColor(context, resColorId));
    }

    public static void setIncomingBg(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewIncomingBg" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Picks one of two default text colours. The platform primary_text_light colour applies to the
     * first six packages and to any unknown package, while the three packages in the middle group
     * default to white. A saved "chatViewOutgoingText: packageName" value overrides either
     * default.
     */
    public static int getOutgoingTextColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        SharedPreferences sharedPref;
        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
            case "org.telegram.messenger":
            case "org.telegram.plus":
            case "com.instagram.android":
            case "com.skype.raider":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingText" + ": " + packageName,
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "org.thunderdog.challegram":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingText" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.white));
            default:
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingText" + ": " + packageName,
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
        }
    }

    /**
     * Writes the key read by getOutgoingTextColor. No default is stored, so the package-specific
     * default applies until this is called.
     */
    public static void setOutgoingText(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewOutgoingText" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * The same two-colour scheme as the outgoing text, but only one package defaults to white.
     * Every other package, known or unknown, defaults to the platform primary text colour.
     */
    public static int getIncomingTextColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        SharedPreferences sharedPref;
        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
            case "org.telegram.messenger":
            case "org.telegram.plus":
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "com.instagram.android":
            case "com.skype.raider":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingText" + ": " + packageName,
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
            case "org.thunderdog.challegram":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingText" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.white));
            default:
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingText" + ": " + packageName,
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
        }
    }

    /**
     * Writes the "chatViewIncomingText" key; its getter falls back to its own default only while
     * this key is absent.
     */
    public static void setIncomingText(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewIncomingText" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Outgoing timestamp colour: incomingTimeColor by default, whiteTransparent for the three
     * middle-group packages. The switch groups match getOutgoingTextColor, so the packages with
     * white text also get the translucent white time.
     */
    public static int getOutgoingTimeColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        SharedPreferences sharedPref;
        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
            case "org.telegram.messenger":
            case "org.telegram.plus":
            case "com.instagram.android":
            case "com.skype.raider":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.incomingTimeColor));
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "org.thunderdog.challegram":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.whiteTransparent));
            default:
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewOutgoingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.incomingTimeColor));
        }
    }

    /**
     * Stores under "chatViewOutgoingTime: packageName", shadowing the per-package default in
     * getOutgoingTimeColor.
     */
    public static void setOutgoingTime(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewOutgoingTime" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Incoming timestamp colour mirrors getIncomingTextColor's grouping: only the last-listed
     * package defaults to whiteTransparent, and all others use incomingTimeColor.
     */
    public static int getIncomingTimeColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        SharedPreferences sharedPref;
        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
            case "org.telegram.messenger":
            case "org.telegram.plus":
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "com.instagram.android":
            case "com.skype.raider":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.incomingTimeColor));
            case "org.thunderdog.challegram":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.whiteTransparent));
            default:
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getInt("chatViewIncomingTime" + ": " + packageName,
                        ContextCompat.getColor(context, R.color.incomingTimeColor));
        }
    }

    /**
     * Writes the "chatViewIncomingTime" key read by getIncomingTimeColor.
     */
    public static void setIncomingTime(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewIncomingTime" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Uses the same per-package top colour resources and colorPrimary fallback as getTopColor, but
     * a separate "chatViewTimeBg" key. The two match until either one is saved, after which they
     * change independently.
     */
    public static int getTimeBgColor(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        int resColorId;
        switch (packageName) {
            case "com.whatsapp":
                resColorId = R.color.top_WhatsApp;
                break;
            case "com.whatsapp.w4b":
                resColorId = R.color.top_WhatsApp_Business;
                break;
            case "com.facebook.orca":
                resColorId = R.color.top_Facebook;
                break;
            case "com.facebook.mlite":
                resColorId = R.color.top_Facebook_Lite;
                break;
            case "com.instagram.android":
                resColorId = R.color.top_Instagram;
                break;
            case "org.telegram.messenger":
                resColorId = R.color.top_Telegram;
                break;
            case "org.telegram.plus":
                resColorId = R.color.top_Plus_Messenger;
                break;
            case "org.thunderdog.challegram":
                resColorId = R.color.top_Telegram_X;
                break;
            case "com.skype.raider":
                resColorId = R.color.top_Skype;
                break;
            default:
                resColorId = R.color.colorPrimary;
                break;
        }

        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("chatViewTimeBg" + ": " + packageName,
                ContextCompat.getColor(context, resColorId));
    }

    public static void setTimeBg(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewTimeBg" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * No null substitution and no per-package default: every package reads white until setTimeText
     * stores a value.
     */
    public static int getTimeText(Context context, String packageName) {
        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        return sharedPref.getInt("chatViewTimeText" + ": " + packageName,
                ContextCompat.getColor(context, R.color.white));
    }

    public static void setTimeText(Context context, String packageName, int value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putInt("chatViewTimeText" + ": " + packageName, value);
        spedit.apply();
    }

    /**
     * Per-package message-style flag. The default is true for four packages and false for the
     * rest, including unknown and null packages. A stored "chatViewMsgStyle: packageName" boolean
     * overrides it in either direction.
     */
    public static boolean isMsgStyle(Context context, String packageName) {
        if (packageName == null) {
            packageName = "com.whatsapp";
        }

        SharedPreferences sharedPref;
        switch (packageName) {
            case "com.whatsapp":
            case "com.whatsapp.w4b":
            case "org.telegram.messenger":
            case "org.telegram.plus":
            case "com.skype.raider":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getBoolean("chatViewMsgStyle" + ": " + packageName, false);
            case "com.facebook.orca":
            case "com.facebook.mlite":
            case "org.thunderdog.challegram":
            case "com.instagram.android":
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getBoolean("chatViewMsgStyle" + ": " + packageName, true);
            default:
                sharedPref = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
                return sharedPref.getBoolean("chatViewMsgStyle" + ": " + packageName, false);
        }
    }

    /**
     * Storing false for a package whose default is true is kept, because the getter only uses its
     * default when the key is missing.
     */
    public static void setMsgStyle(Context context, String packageName, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor spedit = prefs.edit();
        spedit.putBoolean("chatViewMsgStyle" + ": " + packageName, value);
        spedit.apply();
    }
}

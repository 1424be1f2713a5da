/*
 * Runs the first-launch walkthrough, or passes straight through it once it has been completed. On
 * a first run, onCreate registers nine messaging-app package names with ChatStyleStore and enables
 * only the first. It then appends seven onboarding slides to the pager adapter inherited from
 * BaseActivity. Both the completed path and onSkip end in finishIntro, which records completion in
 * the "PREFS_DATA" file, opens GrantPermissionActivity and closes this screen.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;

import app.bubble.core.base.BaseActivity;
import app.notification.bubble.ChatStyleStore;
import app.onboarding.Slide0Fragment;
import app.onboarding.Slide1Fragment;
import app.onboarding.Slide2Fragment;
import app.onboarding.Slide3Fragment;
import app.onboarding.Slide4Fragment;
import app.onboarding.Slide5Fragment;
import app.onboarding.Slide6Fragment;

public class TutorialIntroActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        // An absent key counts as not completed, so a fresh install sees the slides.
        if(prefs.getBoolean("newIntroCompleted", false))
        {
            // Tutorial already completed
            finishIntro();
        }
        else {
            // Add packages to support list
            ChatStyleStore.addPackageName(this, "com.whatsapp");
            ChatStyleStore.addPackageName(this, "com.whatsapp.w4b");
            ChatStyleStore.addPackageName(this, "org.telegram.messenger");
            ChatStyleStore.addPackageName(this, "org.telegram.plus");
            ChatStyleStore.addPackageName(this, "org.thunderdog.challegram");
            ChatStyleStore.addPackageName(this, "com.facebook.orca");
            ChatStyleStore.addPackageName(this, "com.facebook.mlite");
            ChatStyleStore.addPackageName(this, "com.instagram.android");
            ChatStyleStore.addPackageName(this, "com.skype.raider");

            // Each app gets a preference named "app: " plus its package name. Only the first
            // listed package starts enabled, and the other eight start disabled.
            ChatStyleStore.setPrefBoolean(this, "app: com.whatsapp", true);
            ChatStyleStore.setPrefBoolean(this, "app: com.whatsapp.w4b", false);
            ChatStyleStore.setPrefBoolean(this, "app: org.telegram.messenger", false);
            ChatStyleStore.setPrefBoolean(this, "app: org.telegram.plus", false);
            ChatStyleStore.setPrefBoolean(this, "app: org.thunderdog.challegram", false);
            ChatStyleStore.setPrefBoolean(this, "app: com.facebook.orca", false);
            ChatStyleStore.setPrefBoolean(this, "app: com.facebook.mlite", false);
            ChatStyleStore.setPrefBoolean(this, "app: com.instagram.android", false);
            ChatStyleStore.setPrefBoolean(this, "app: com.skype.raider", false);

            // First Slide
            Slide0Fragment slide0 = new Slide0Fragment();
            // Inserting at getCount() appends at the end, so the slides show in the order they are
            // added, Slide0Fragment first. Calling notifyDataSetChanged after each add keeps the
            // pager's count in step.
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide0);
            pagerAdapter.notifyDataSetChanged();
            // Second Slide
            Slide1Fragment slide1 = new Slide1Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide1);
            pagerAdapter.notifyDataSetChanged();
            // Third Slide
            Slide2Fragment slide2 = new Slide2Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide2);
            pagerAdapter.notifyDataSetChanged();
            // Fourth Slide
            Slide3Fragment slide3 = new Slide3Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide3);
            pagerAdapter.notifyDataSetChanged();
            // Fifth Slide
            Slide4Fragment slide4 = new Slide4Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide4);
            pagerAdapter.notifyDataSetChanged();
            // Sixth Slide
            Slide5Fragment slide5 = new Slide5Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide5);
            pagerAdapter.notifyDataSetChanged();
            // Seventh Slide
            Slide6Fragment slide6 = new Slide6Fragment();
            pagerAdapter.fragments.add(pagerAdapter.getCount(), slide6);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also runs from onCreate when the tutorial is already done, where writing true again leaves
     * the stored value unchanged.
     */
    public final void finishIntro() {
        // Set "Tutorial Completed"
        SharedPreferences prefs = getSharedPreferences("PREFS_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("newIntroCompleted", true);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read of newIntroCompleted already sees true.
        editor.apply();

        // Move to GrantPermissionActivity
        Intent intent = new Intent(getApplicationContext(), GrantPermissionActivity.class);
        startActivity(intent);

        // Finishing removes this screen from the back stack, so pressing back on the permission
        // screen does not return to the walkthrough.
        finish();
    }

    @Override
    public void onSkip() {
        // Skipping counts as completing, so the walkthrough is not shown again.
        finishIntro();
    }
}

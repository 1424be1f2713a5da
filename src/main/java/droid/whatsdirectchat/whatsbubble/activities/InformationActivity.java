/*
 * Shows a help screen with a back-arrow toolbar and a Facebook banner ad. On devices whose
 * manufacturer or brand matches a fixed list, it fills in brand-specific performance tips and
 * makes the tips card open a bottom-sheet dialog. The list is tested twice in the same order: once
 * in onCreate to decide whether tips apply, and once in getDeviceBrand to get the display name
 * formatted into the card and dialog texts.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;

import ads.manager.AdManager;

import androidx.appcompat.app.AppCompatActivity;

import com.crowdfire.cfalertdialog.CFAlertDialog;

import droid.whatsdirectchat.whatsbubble.R;

public class InformationActivity extends AppCompatActivity {
    public AdManager adLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_activity_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.help_and_info);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);

        TextView deviceTitleText = findViewById(R.id.textDevice);
        TextView deviceDescText = findViewById(R.id.textDeviceDesc);

        CardView btnViewTips = findViewById(R.id.btnViewTips);
        adLoader = new AdManager(getApplicationContext());
        RelativeLayout adContainer = findViewById(R.id.ad_container);
        adLoader.showFbBanner(getApplicationContext(), adContainer, false, com.facebook.ads.AdSize.BANNER_HEIGHT_90);

        // The first entry is tested against the manufacturer and the rest against the brand. These
        // tests must stay in step with getDeviceBrand, or the formatted texts would receive an
        // empty name.
        Boolean isDeviceFound =
                Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")
                        || Build.BRAND.equalsIgnoreCase("Letv")
                        || Build.BRAND.equalsIgnoreCase("honor")
                        || Build.BRAND.equalsIgnoreCase("vivo")
                        || Build.BRAND.equalsIgnoreCase("oppo")
                        || Build.BRAND.equalsIgnoreCase("oneplus");


        // On other devices the card keeps its layout text and gets no click listener, so tapping
        // it does nothing.
        if (isDeviceFound) {
            deviceTitleText.setText(String.format(getResources().getString(R.string.performance_tips_title), getDeviceBrand()));
            deviceDescText.setText(String.format(getResources().getString(R.string.performance_tips_desc), getDeviceBrand()));
            btnViewTips.setOnClickListener(new TipsClickListener());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow is routed to onBackPressed, which closes the screen; the item is
        // still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The bottom sheet's title and message both format in the same brand name, and its single DONE
     * button only dismisses it.
     */
    public class TipsClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            CFAlertDialog.Builder builder = new CFAlertDialog.Builder(InformationActivity.this);
            builder.setDialogStyle(CFAlertDialog.CFAlertStyle.BOTTOM_SHEET);
            builder.setTitle(String.format(getResources().getString(R.string.user_tips_dialog_title), getDeviceBrand()));
            builder.setMessage(String.format(getResources().getString(R.string.user_tips_dialog_desc), getDeviceBrand()));
            builder.addButton("DONE", -1, -1, CFAlertDialog.CFAlertActionStyle.POSITIVE, CFAlertDialog.CFAlertActionAlignment.JUSTIFIED, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.show();
        }
    }

    /**
     * Returns a fixed display spelling for the first matching entry, tested in the same order as
     * onCreate. It returns an empty string when nothing matches, which onCreate avoids by calling
     * it only after its own check passes.
     */
    public String getDeviceBrand() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            return "Xiaomi";
        } else if (Build.BRAND.equalsIgnoreCase("Letv")) {
            return "Letv";
        } else if (Build.BRAND.equalsIgnoreCase("honor")) {
            return "Honor";
        } else if (Build.BRAND.equalsIgnoreCase("vivo")) {
            return "Vivo";
        } else if (Build.BRAND.equalsIgnoreCase("oppo")) {
            return "Oppo";
        } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
            return "OnePlus";
        }

        return "";
    }
}

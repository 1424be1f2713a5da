/*
 * Displays the privacy policy in a WebView behind a progress dialog that the user cannot cancel.
 * With a network connection it loads the hosted page; without one it loads a copy bundled in the
 * app's assets and shows a toast asking for a connection. PrivacyWebViewClient dismisses the
 * dialog when a page finishes, keeps http and https navigation inside the WebView, and hands other
 * link schemes to the system. The toolbar's up arrow and Back both just finish the activity.
 */
package droid.whatsdirectchat.whatsbubble.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.network.NetworkUtils;

import droid.whatsdirectchat.whatsbubble.R;

public class MyPrivacyPolicyActivity extends AppCompatActivity {
    /**
     * Shown at the start of onCreate and not cancelable, so it closes only through onPageFinished
     * or the loadUrl catch blocks.
     */
    public ProgressDialog loadingDialog;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_privacy_policy_activity_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.activity_privacy_policy_title);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black));
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.loading_pp));
        loadingDialog.setCancelable(false);
        loadingDialog.show();
        WebView privacyWebView = findViewById(R.id.wvPrivacyPolicy);
        privacyWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        privacyWebView.getSettings().setJavaScriptEnabled(true);
        privacyWebView.getSettings().setLoadWithOverviewMode(true);
        privacyWebView.getSettings().setBuiltInZoomControls(true);
        privacyWebView.getSettings().setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            privacyWebView.getSettings().setSafeBrowsingEnabled(false);
        }

        privacyWebView.setWebViewClient(new PrivacyWebViewClient());
        // The bundled asset is the fallback that still lets the policy be read offline.
        if (NetworkUtils.isNetworkConnected(this)) {
            try {
                privacyWebView.loadUrl("https://policy-host.example/Privacy_Policy.html");
            } catch (Exception e) {
                // Dismissing here keeps the non-cancelable dialog from blocking the screen when
                // loading cannot even start.
                loadingDialog.dismiss();
            }
        } else {
            try {
                privacyWebView.loadUrl("file:///android_asset/Privacypolicy.html");
            } catch (Exception e2) {
                loadingDialog.dismiss();
            }
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();
        }
    }

    public void onBackPressed() {
        finish();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // After the up arrow finishes the activity, the item is still passed to the base class,
        // and that result is returned.
        return super.onOptionsItemSelected(item);
    }

    public class PrivacyWebViewClient extends WebViewClient {
        public PrivacyWebViewClient() {
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Guarded because onPageFinished can fire again for later navigations, after the
            // dialog is already gone.
            if (MyPrivacyPolicyActivity.this.loadingDialog.isShowing()) {
                MyPrivacyPolicyActivity.this.loadingDialog.dismiss();
            }
        }

        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the WebView load web links itself; any other scheme, such as
            // mailto: or tel:, goes to an ACTION_VIEW intent, and returning true tells the WebView
            // not to load it.
            if (request.getUrl().toString().startsWith("http:") || request.getUrl().toString().startsWith("https:")) {
                return false;
            }
            try {
                MyPrivacyPolicyActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(request.getUrl().toString())));
            } catch (ActivityNotFoundException ignored) {
                // no installed app opens this link
            }
            return true;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyPrivacyPolicyActivity.this);
            AlertDialog alertDialog = builder.create();
            String message = "SSL Certificate error.";
            switch (error.getPrimaryError()) {
                case SslError.SSL_NOTYETVALID:
                    message = "The certificate is not yet valid.";
                    break;
                case SslError.SSL_EXPIRED:
                    message = "The certificate has expired.";
                    break;
                case SslError.SSL_IDMISMATCH:
                    message = "The certificate Hostname mismatch.";
                    break;
                case SslError.SSL_UNTRUSTED:
                    message = "";
                    break;
            }
            alertDialog.setTitle("Privacy Policy");
            alertDialog.setMessage((message + " Do you want to continue anyway?"));
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            alertDialog.show();
        }
    }
}

/*
 * Shows a policy page in a WebView under a toolbar whose up arrow closes the screen. onCreate
 * checks connectivity once and either loads the page or shows a toast and leaves the WebView
 * blank. loadPage installs a client that keeps every navigation inside the WebView and shows a
 * progress dialog from the first resource load until the page finishes. Long presses on the page
 * are consumed so they do nothing.
 */
package com.midevex.moustachefaceedit;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midevex.moustachefaceedit.util.ConnectionDetector;

public class PrivacyActivity extends AppCompatActivity {
    WebView webView;
    ConnectionDetector connectionDetector;
    boolean connected;
    Toolbar toolbar;

    private void loadPage(String dataUrl) {
        webView.setWebViewClient(new WebViewClient() {
            // One dialog reference per client; it is created lazily and cleared when a page
            // finishes, so the next page's first resource creates it again.
            ProgressDialog progressDialog;

            @Override
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every image, script and stylesheet, so this null check
                // keeps it to a single dialog per page load rather than one per resource.
                if (progressDialog == null) {
                    try {
                        progressDialog = new ProgressDialog(PrivacyActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressDialog = new ProgressDialog(PrivacyActivity.this);
                    }
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    // The dialog is already cancelled above, so this branch is normally skipped;
                    // the field is reset below so that a later load shows a new dialog.
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    progressDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps link taps inside the
                // WebView instead of handing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
        // JavaScript is switched on before loadUrl so the very first page already runs with it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(dataUrl);
    }


    @Override
    public void onBackPressed() {
        // Back steps through the page's history first; with none left it closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        connectionDetector = new ConnectionDetector(PrivacyActivity.this);
        // Connectivity is read once at creation, and that single result decides whether loadPage
        // runs at all.
        connected = connectionDetector.isConnectingToInternet();
        toolbar = (Toolbar) findViewById(R.id.toolbar_web);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Privacy - Policy");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitleTextColor(Color.WHITE);
        // The overflow icon is tinted white to match the white title on the toolbar.
        toolbar.getOverflowIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webvw_show);
        webView.setHorizontalScrollBarEnabled(false);
        if (connected) {
            loadPage("http://policy.example/privacy.html");
        } else {
            Toast.makeText(getApplicationContext(), "Please check your Internet Connection", Toast.LENGTH_LONG).show();
        }
        webView.setOnTouchListener(null);
        // Returning true consumes the long press; together with setLongClickable(false) and
        // disabled haptic feedback, a long press on the page starts no selection or context
        // action.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
    }
}

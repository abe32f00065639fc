/*
 * Shows the bundled privacypolicy.html asset in a WebView below a status-bar spacer, with a close
 * icon that acts as the back key.
 */
package com.mitero.eyelashesphotoeditoreyebutification;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitero.eyelashesphotoeditoreyebutification.util.AppHelper;

public class PrivacyPolicyActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_privacy_policy);
        this.closeButton = this.findViewById(R.id.imgClose);
        this.statusBar = this.findViewById(R.id.imgSB);
        this.statusBar.getLayoutParams().height = AppHelper.getStatusBarHeight(this);
        this.policyWebView = this.findViewById(R.id.webPrivacyPolicy);
        // JavaScript is enabled for the page, which is loaded from the app's own assets rather
        // than from the network.
        this.policyWebView.getSettings().setJavaScriptEnabled(true);
        this.policyWebView.loadUrl("file:///android_asset/privacypolicy.html");
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through onBackPressed, whose default behaviour finishes the
                // activity.
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
    }

    ImageView closeButton;
    WebView policyWebView;
    ImageView statusBar;

}

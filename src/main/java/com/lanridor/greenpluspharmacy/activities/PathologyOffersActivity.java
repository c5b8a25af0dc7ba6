/*
 * Shows a web page in a WebView, with the address and toolbar title taken from the "url" and
 * "title" intent extras. JavaScript is turned on, and the nested WebViewClient keeps links that
 * are tapped inside this WebView instead of handing them to an outside browser.
 */
package com.lanridor.greenpluspharmacy.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanridor.greenpluspharmacy.R;

public class PathologyOffersActivity extends AppCompatActivity {

    private ImageView ivBack;
    private TextView txtToolbarName;

    private WebView webView;
    private String url,title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pathology_offers);

        getIds();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");

        txtToolbarName.setText(title);

        // WebView ships with JavaScript off, so pages that need scripts would not work without
        // this.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

    }

    private void getIds() {
        webView = findViewById(R.id.webView);
        txtToolbarName = findViewById(R.id.txtToolbarName);
        ivBack = findViewById(R.id.ivBack);
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The default returns false, which lets this WebView load the link itself.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}

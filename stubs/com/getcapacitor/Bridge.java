// Stand-in for Capacitor's Bridge (Capacitor's Android runtime can't be built here): it only holds
// the WebView that the game runs in.
package com.getcapacitor;

import android.webkit.WebView;

public class Bridge {

    private final WebView webView;

    public Bridge(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }
}

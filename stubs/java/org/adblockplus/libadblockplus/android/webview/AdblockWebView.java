// Stand-in for the ad-blocking WebView library: a plain android.webkit.WebView.
package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdblockWebView extends WebView {

    // A javascript: URL runs in the loaded page and leaves its address as it was, as in a device's
    // WebView; the host's recording WebView would report the script as the address.
    private String pageUrl;

    public AdblockWebView(Context context) {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            pageUrl = url;
        }
        super.loadUrl(url);
    }

    @Override
    public String getUrl() {
        String url = super.getUrl();
        return url != null && url.startsWith("javascript:") ? pageUrl : url;
    }
}

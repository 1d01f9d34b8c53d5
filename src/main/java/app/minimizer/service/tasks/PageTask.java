package app.minimizer.service.tasks;

import android.os.Handler;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;
import com.valnerel.vlasis.youtubeminimizer5.Minimize_Service;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

/** A start-up task: runs on its handler every period and does its work while there is a page, until its service is destroyed. */
abstract class PageTask implements Runnable {
    final Minimize_Service service;
    private final Handler handler;
    private final long period;

    PageTask(Minimize_Service service, Handler handler, long period) {
        this.service = service;
        this.handler = handler;
        this.period = period;
    }

    @Override
    public void run() {
        if (service.destroyed) {
            return;
        }
        handler.postDelayed(this, period);
        if (Minimize_Activity.webView != null) {
            work(Minimize_Activity.webView);
        }
    }

    abstract void work(AdblockWebView webView);
}

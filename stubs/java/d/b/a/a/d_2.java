// Stand-in for the billing client library: the billing client, which talks to the store's billing service when one is bound.
package d.b.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * The app connects the client itself (it looks for the store's billing service and binds to it
 * with h). Requests run on a background thread; their listeners are called on the main thread.
 * There is no store payment screen here, so a purchase flow always ends unpaid.
 */
public class d_2 extends c_2 {
    /** Connection state: 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int a;
    /** Library version, sent to the store when binding. */
    public String b = "stand-in-1";
    /** Broadcast side: purchases-updated receiver and the purchases the store reported. */
    public y d_5;
    /** The context the client binds and registers with. */
    public Context f;
    /** The connection to the store's billing service, once connecting has started. */
    public a_2 h;
    /** Whether the connected service supports subscriptions. */
    public boolean n;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "BillingClient");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Pending purchases are always accepted here, so the first argument changes nothing. */
    public d_2(boolean enablePendingPurchases, Context context, i_2 purchasesListener) {
        this.f = context;
        this.d_5 = new y(context, purchasesListener);
    }

    /** isReady: connected to the store's billing service. */
    @Override
    public boolean a() {
        return a == 2;
    }

    /**
     * Runs task on the client's background thread. When onTimeout is given and the task hasn't
     * finished after timeoutMs, the task is cancelled and onTimeout runs on the main thread.
     * Returns null when the task can't be scheduled.
     */
    public <T> Future<T> c(Callable<T> task, long timeoutMs, Runnable onTimeout) {
        final Future<T> future;
        try {
            future = executor.submit(task);
        } catch (RejectedExecutionException e) {
            d.f.b.b.e.e.a_2.g("BillingClient", "Async task couldn't be scheduled: " + e);
            return null;
        }
        if (onTimeout != null) {
            mainHandler.postDelayed(() -> {
                if (!future.isDone()) {
                    future.cancel(true);
                    d.f.b.b.e.e.a_2.g("BillingClient", "Async task is taking too long, cancel it!");
                    onTimeout.run();
                }
            }, timeoutMs);
        }
        return future;
    }

    /** The result to answer with when a request couldn't be scheduled. */
    public g_2 e() {
        return (a == 0 || a == 3) ? v.m : v.k;
    }

    /**
     * launchBillingFlow. No store payment screen exists here, so the flow ends as a user backing
     * out of it would: the purchases listener gets USER_CANCELED (1) with no purchases. Returns
     * how launching went.
     */
    public g_2 b(Activity activity, f_2 params) {
        if (!a()) {
            runOnMain(() -> d_5.purchasesListener.a(v.m, null));
            return v.m;
        }
        d.f.b.b.e.e.a_2.d("BillingClient", "Constructing buy intent for "
                + params.a.b.optString("productId") + ", item type: " + params.a.b.optString("type"));
        runOnMain(() -> d_5.purchasesListener.a(new g_2(1, "User canceled."), null));
        return v.l;
    }

    void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** The connection to the store's billing service; tells the listener when it is made. */
    public class a_2 implements ServiceConnection {
        private final e_2 listener;

        /** The second argument is unused (the callers pass null). */
        public a_2(e_2 listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            d.f.b.b.e.e.a_2.d("BillingClient", "Billing service connected.");
            a = 2;
            // The store's service is taken to support subscriptions, as current ones do.
            n = true;
            listener.a(v.l);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            d.f.b.b.e.e.a_2.g("BillingClient", "Billing service disconnected.");
            a = 0;
        }
    }
}

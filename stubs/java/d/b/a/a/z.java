// Stand-in for the billing client library: the receiver of the store's purchases-updated broadcast.
package d.b.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Receives "com.android.vending.billing.PURCHASES_UPDATED" with the extras "responseCode" (int,
 * 6 ERROR when missing), "purchases" (String[] of purchase JSON), "signatures" (String[], same
 * order) and "type" (SKU type, "subs" when missing). With OK the purchases are kept for later
 * queries; either way they go to the app's purchases listener.
 */
public class z extends BroadcastReceiver {
    /** True once registered. */
    public boolean b;
    /** The owner. */
    public final y c;

    z(y owner) {
        this.c = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("responseCode", 6);
        String[] data = intent.getStringArrayExtra("purchases");
        String[] signatures = intent.getStringArrayExtra("signatures");
        String type = intent.getStringExtra("type");
        if (type == null) {
            type = "subs";
        }
        List<h_2> purchases = null;
        if (data != null) {
            purchases = new ArrayList<>();
            try {
                for (int i = 0; i < data.length; i++) {
                    String signature = signatures != null && i < signatures.length ? signatures[i] : "";
                    purchases.add(new h_2(data[i], signature));
                }
            } catch (JSONException e) {
                d.f.b.b.e.e.a_2.g("BillingClient", "Got an exception trying to decode the purchase: " + e);
                c.purchasesListener.a(v.k, null);
                return;
            }
        }
        if (code == 0 && purchases != null) {
            c.record(type, purchases);
        }
        c.purchasesListener.a(code == 0 ? v.l : new g_2(code, "Purchases update from the store."), purchases);
    }
}

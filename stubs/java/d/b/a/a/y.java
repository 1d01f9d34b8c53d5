// Stand-in for the billing client library: the client's broadcast side, which keeps the purchases the store has reported.
package d.b.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class y {
    /** The context the receiver is registered with. */
    public final Context a;
    /** The purchases-updated receiver. */
    public final z b;
    /** The app's purchases-updated listener. */
    final i_2 purchasesListener;
    /** Purchases the store has reported, by SKU type. Guarded by this. */
    private final Map<String, List<h_2>> purchases = new HashMap<>();

    y(Context context, i_2 purchasesListener) {
        this.a = context;
        this.purchasesListener = purchasesListener;
        this.b = new z(this);
    }

    /** Keeps the reported purchases; a purchase with a known token replaces the old one. */
    synchronized void record(String type, List<h_2> reported) {
        List<h_2> known = purchases.get(type);
        if (known == null) {
            known = new ArrayList<>();
            purchases.put(type, known);
        }
        for (h_2 purchase : reported) {
            for (int i = known.size() - 1; i >= 0; i--) {
                if (known.get(i).token().equals(purchase.token())) {
                    known.remove(i);
                }
            }
            known.add(purchase);
        }
    }

    /** The purchases of one SKU type, as a new list. */
    synchronized List<h_2> purchasesOf(String type) {
        List<h_2> known = purchases.get(type);
        return known == null ? new ArrayList<>() : new ArrayList<>(known);
    }

    /**
     * Marks the purchase with this token acknowledged in its JSON. Returns false when no reported
     * purchase has the token.
     */
    synchronized boolean acknowledge(String token) {
        for (List<h_2> known : purchases.values()) {
            for (h_2 purchase : known) {
                if (purchase.token().equals(token)) {
                    try {
                        purchase.c.put("acknowledged", true);
                    } catch (org.json.JSONException e) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return false;
    }
}

// Stand-in for the billing client library: the request for the purchases of one SKU type.
package d.b.a.a;

import java.util.concurrent.Callable;

/** Answers the purchases of the type that the store has reported to the client. */
public class m implements Callable<h_2.a_2> {
    private final d_2 client;
    private final String type;

    public m(d_2 client, String type) {
        this.client = client;
        this.type = type;
    }

    @Override
    public h_2.a_2 call() {
        if (!client.a()) {
            return new h_2.a_2(v.m, null);
        }
        d.f.b.b.e.e.a_2.d("BillingClient", "Querying owned items, item type: " + type);
        return new h_2.a_2(v.l, client.d_5.purchasesOf(type));
    }
}

// Stand-in for the billing client library: a purchase, as the store describes it in JSON.
package d.b.a.a;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class h_2 {
    /** The JSON the purchase was made from. */
    public final String a;
    /** The store's signature of that JSON. */
    public final String b;
    /** The parsed JSON (productId, purchaseToken, purchaseState, acknowledged, ...). */
    public final JSONObject c;

    public h_2(String json, String signature) throws JSONException {
        this.a = json;
        this.b = signature;
        this.c = new JSONObject(json);
    }

    /** The purchase token, or "" when the JSON has none. */
    String token() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    /** The result of a purchases query. */
    public static class a_2 {
        /** The purchases found; null when the query failed. */
        public final List<h_2> a;
        /** How the query ended. */
        public final g_2 b;

        public a_2(g_2 billingResult, List<h_2> purchases) {
            this.b = billingResult;
            this.a = purchases;
        }
    }
}

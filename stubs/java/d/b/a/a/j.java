// Stand-in for the billing client library: the details of a product (SKU), as the store describes them in JSON.
package d.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
    /** The JSON the details were made from. */
    public final String a;
    /** The parsed JSON (productId, type, price, ...). */
    public final JSONObject b;

    public j(String json) throws JSONException {
        this.a = json;
        this.b = new JSONObject(json);
    }
}

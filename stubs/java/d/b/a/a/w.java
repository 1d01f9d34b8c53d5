// Stand-in for the billing client library: one product (SKU) of a details query.
package d.b.a.a;

public class w {
    /** The SKU. */
    public final String a;

    /** The second argument is unused (the callers pass null). */
    public w(String sku, Object unused) {
        this.a = sku;
    }
}

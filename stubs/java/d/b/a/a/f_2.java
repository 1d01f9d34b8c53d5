// Stand-in for the billing client library: the parameters of a purchase flow.
package d.b.a.a;

public class f_2 {
    /** The product to buy. */
    public final j a;

    public f_2(j skuDetails) {
        this.a = skuDetails;
    }
}

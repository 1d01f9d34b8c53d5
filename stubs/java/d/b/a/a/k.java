// Stand-in for the billing client library: the listener told the result of a SKU details query.
package d.b.a.a;

import java.util.List;

public interface k {
    /** skuDetails is null when the query failed. */
    void a(g_2 billingResult, List<j> skuDetails);
}

// Stand-in for the billing client library: the listener told of purchase updates.
package d.b.a.a;

import java.util.List;

public interface i_2 {
    /** purchases is null when the update carries none (for example a cancelled purchase). */
    void a(g_2 billingResult, List<h_2> purchases);
}

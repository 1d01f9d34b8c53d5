// Stand-in for the billing client library: the result of a billing call (response code and message).
package d.b.a.a;

/**
 * Response codes as the store reports them: 0 OK, 1 user canceled, 3 billing unavailable,
 * 5 developer error, 6 error, 8 item not owned, -1 service disconnected, -2 feature not
 * supported, -3 service timeout.
 */
public class g_2 {
    /** The response code. */
    public final int a;
    /** A message for the log. */
    public final String b;

    public g_2(int a, String b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return "Response code: " + a + ", message: " + b;
    }
}

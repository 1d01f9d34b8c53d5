// Stand-in for the billing client library: the fixed results the client answers with.
package d.b.a.a;

public final class v {
    /** Subscriptions are not supported by the connected service (FEATURE_NOT_SUPPORTED). */
    public static final g_2 b = new g_2(-2, "Client does not support subscriptions.");
    /** No store service on the device (BILLING_UNAVAILABLE). */
    public static final g_2 c = new g_2(3, "Billing service unavailable on device.");
    /** A connection is already being made (DEVELOPER_ERROR). */
    public static final g_2 d_5 = new g_2(5, "Client is already in the process of connecting to billing service.");
    /** The SKU type is empty (DEVELOPER_ERROR). */
    public static final g_2 g = new g_2(5, "SKU type can't be empty.");
    /** The purchase token is empty (DEVELOPER_ERROR). */
    public static final g_2 j = new g_2(5, "Invalid purchase token.");
    /** A request failed (ERROR). */
    public static final g_2 k = new g_2(6, "An internal error occurred.");
    /** OK. */
    public static final g_2 l = new g_2(0, "");
    /** The client is not connected (SERVICE_DISCONNECTED). */
    public static final g_2 m = new g_2(-1, "Service connection is disconnected.");
    /** A request took too long (SERVICE_TIMEOUT). */
    public static final g_2 n = new g_2(-3, "Timeout communicating with service.");

    private v() {
    }
}

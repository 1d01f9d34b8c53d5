// Stand-in for the billing client library: the listener told how an acknowledge request ended.
package d.b.a.a;

public interface b_2 {
    void a(g_2 billingResult);
}

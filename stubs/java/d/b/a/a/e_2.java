// Stand-in for the billing client library: the listener told how connecting ended.
package d.b.a.a;

public interface e_2 {
    void a(g_2 billingResult);
}

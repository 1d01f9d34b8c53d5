// Stand-in for the billing client library: the billing client as the app holds it (d_2 is the one made).
package d.b.a.a;

public abstract class c_2 {
    /** True when the client is connected to the store's billing service. */
    public abstract boolean a();
}

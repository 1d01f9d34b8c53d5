// Stand-in for the billing client library: the parameters of an acknowledge request.
package d.b.a.a;

public class a_2 {
    /** The purchase token to acknowledge. */
    public String a;

    /** The argument is unused (the callers pass null). */
    public a_2(Object unused) {
    }
}

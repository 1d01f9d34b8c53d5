// Stand-in for the lifecycle library's observer marker interface: it declares nothing.
package b.q;

public interface h_2 {
}

// Stand-in for a support library flag the activity sets on start-up: nothing reads it here.
package b.b.f;

public class c1 {

    public static boolean b_4;
}

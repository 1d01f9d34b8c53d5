package minimizer.app.ui.helpers;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Listener of the drawer tutorial for the variant with the allow preference on (10 targets); it ends the help as TutorialListener does. */
public class AllowedTutorialListener extends TutorialListener {

    public AllowedTutorialListener(Minimize_Activity activity) {
        super(activity);
    }
}

package minimizer.app.ui.helpers;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Listener of the drawer tutorial for the premium variant with the allow preference on (9 targets); it ends the help as TutorialListener does. */
public class AllowedPremiumTutorialListener extends TutorialListener {

    public AllowedPremiumTutorialListener(Minimize_Activity activity) {
        super(activity);
    }
}

package minimizer.app.ui.helpers;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Listener of the drawer tutorial for the premium variant (8 targets); it ends the help as TutorialListener does. */
public class PremiumTutorialListener extends TutorialListener {

    public PremiumTutorialListener(Minimize_Activity activity) {
        super(activity);
    }
}

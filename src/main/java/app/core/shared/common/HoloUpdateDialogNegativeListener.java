package app.core.shared.common;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Negative button of the Holo update dialog (below API 22); it behaves as the DeviceDefault one. */
public class HoloUpdateDialogNegativeListener extends UpdateDialogNegativeListener {

    public HoloUpdateDialogNegativeListener(Minimize_Activity activity) {
        super(activity);
    }
}

package app.core.shared.common;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** Positive button of the Holo update dialog (below API 22); it behaves as the DeviceDefault one. */
public class HoloUpdateDialogPositiveListener extends UpdateDialogPositiveListener {

    public HoloUpdateDialogPositiveListener(Minimize_Activity activity) {
        super(activity);
    }
}

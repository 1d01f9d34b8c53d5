package app.minimize.ui.callbacks;

import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** OK on the DeviceLight dimming hint; it behaves as the DeviceDefault dark one. */
public class DimHintDeviceLightNegativeListener extends DimHintDeviceDarkNegativeListener {

    public DimHintDeviceLightNegativeListener(Minimize_Activity activity, SharedPreferences prefs) {
        super(activity, prefs);
    }
}

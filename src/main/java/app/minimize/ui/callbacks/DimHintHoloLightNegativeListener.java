package app.minimize.ui.callbacks;

import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** OK on the HoloLight dimming hint; it behaves as the DeviceDefault dark one. */
public class DimHintHoloLightNegativeListener extends DimHintDeviceDarkNegativeListener {

    public DimHintHoloLightNegativeListener(Minimize_Activity activity, SharedPreferences prefs) {
        super(activity, prefs);
    }
}

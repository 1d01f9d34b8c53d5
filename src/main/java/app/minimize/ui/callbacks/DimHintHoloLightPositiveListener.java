package app.minimize.ui.callbacks;

import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** "Don't show again" on the HoloLight dimming hint; it behaves as the DeviceDefault dark one. */
public class DimHintHoloLightPositiveListener extends DimHintDeviceDarkPositiveListener {

    public DimHintHoloLightPositiveListener(Minimize_Activity activity, SharedPreferences prefs, b.b.a.g_2 dialog) {
        super(activity, prefs, dialog);
    }
}

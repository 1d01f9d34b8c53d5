package app.minimize.ui.callbacks;

import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** "Don't show again" on the DeviceLight dimming hint; it behaves as the DeviceDefault dark one. */
public class DimHintDeviceLightPositiveListener extends DimHintDeviceDarkPositiveListener {

    public DimHintDeviceLightPositiveListener(Minimize_Activity activity, SharedPreferences prefs, b.b.a.g_2 dialog) {
        super(activity, prefs, dialog);
    }
}

package app.minimize.ui.callbacks;

import android.content.SharedPreferences;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

/** "Don't show again" on the HoloDark dimming hint; it behaves as the DeviceDefault dark one. */
public class DimHintHoloDarkPositiveListener extends DimHintDeviceDarkPositiveListener {

    public DimHintHoloDarkPositiveListener(Minimize_Activity activity, SharedPreferences prefs, b.b.a.g_2 dialog) {
        super(activity, prefs, dialog);
    }
}

package minimizer.app.ui.helpers;

import android.content.Intent;

import com.valnerel.vlasis.youtubeminimizer5.Minimize_Activity;

import d.b.a.a.d_2;
import d.b.a.a.f_2;
import d.b.a.a.g_2;
import d.b.a.a.j;
import d.b.a.a.k;

import java.util.List;

/**
 * Gets the details of the ads_free_patch subscription that queryPurchases asked for. With them
 * the purchase flow starts; its outcome reaches the activity's purchaseListener. Without them the
 * purchase has failed: the status dialog shows it on the next restore.
 */
public class SkuDetailsListener implements k {
    private final Minimize_Activity activity;

    public SkuDetailsListener(Minimize_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g_2 billingResult, List<j> skuDetails) {
        if (billingResult.a == 0 && skuDetails != null && !skuDetails.isEmpty()) {
            ((d_2) activity.billingClient).b(activity, new f_2(skuDetails.get(0)));
        } else {
            activity.purchaseStatus = "failed";
            activity.sendBroadcast(new Intent("Wakeup_To_Restore_Notification"));
        }
    }
}

// Stand-in for the app-store billing wrapper. No store is reached, so it answers unpaid: connect()
// reports no owned purchases and every startPurchase fails with BILLING_UNAVAILABLE. The listener
// is called on the main thread, as a real billing client would.
package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;

import listener.BillingListener;
import purchase.BillingStatus;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BillingListener listener;

    public BillingHelper(Activity activity, String key, Lifecycle lifecycle) {
    }

    public BillingHelper setProductIds(List productIds) {
        return this;
    }

    public BillingHelper enableAutoAcknowledge() {
        return this;
    }

    // Reports the owned purchases (none) once the listener set after this call is in place.
    public BillingHelper connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new ArrayList());
            }
        });
        return this;
    }

    public void setBillingListener(BillingListener listener) {
        this.listener = listener;
    }

    public void startPurchase(Activity activity, String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(BillingHelper.this, new BillingStatus(BillingStatus.ErrorCode.BILLING_UNAVAILABLE));
            }
        });
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }
}

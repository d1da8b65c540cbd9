// Stand-in for the app-store billing wrapper's listener; its calls arrive on the main thread.
package listener;

import billing.BillingHelper;
import purchase.BillingStatus;
import purchase.PurchaseRecord;
import result.BillingResult;

import java.util.List;

public interface BillingListener {
    void onPurchaseResult(BillingResult result, List purchases);
    void onPurchasesUpdated(List purchases);
    void onPurchaseAcknowledged(PurchaseRecord p);
    void onPurchaseConsumed(PurchaseRecord p);
    void onHistory(List purchases);
    void onError(BillingHelper helper, BillingStatus status);
}

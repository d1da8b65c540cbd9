// Stand-in for the app-store billing wrapper's purchase record: the product and its purchase token.
package purchase;

public class PurchaseRecord {

    private final String productId;
    private final String purchaseToken;

    public PurchaseRecord(String productId, String purchaseToken) {
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

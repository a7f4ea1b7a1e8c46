// Stand-in for the billing helper's purchase record (billing.utils.Purchase), because the billing
// service it talks to can't be had here. Written from its callers only. The stand-in IabHelper
// never makes one; a test builds one to feed an Inventory to the app's listener.
package billing.utils;

/**
 * One owned product and when it was bought (milliseconds since the epoch).
 */
public class Purchase {
    private final String sku;
    private final long purchaseTime;

    public Purchase(String sku, long purchaseTime) {
        this.sku = sku;
        this.purchaseTime = purchaseTime;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}

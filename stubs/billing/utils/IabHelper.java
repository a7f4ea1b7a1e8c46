// Stand-in for the in-app billing helper (billing.utils.IabHelper), because the billing service
// it talks to can't be had here. Written from its callers only. It answers unpaid: setup
// succeeds, an inventory query gives details for the products asked for and no purchase, and a
// purchase flow ends cancelled.
package billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Billing helper that answers each call straight away, on the caller's thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    /** Day counts of the two donations the store offers; the products asked for alternate between them. */
    private static final String[] OFFERED_DAYS = {"183", "366"};

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public static String getResponseDesc(int code) {
        switch (code) {
            case BILLING_RESPONSE_RESULT_OK:
                return code + ":OK";
            case BILLING_RESPONSE_RESULT_USER_CANCELED:
                return code + ":User Canceled";
            default:
                return code + ":Unknown";
        }
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    /**
     * Details for every product asked for, none of them purchased. Each product is a donation for
     * the number of days in its title and description, taken in turn from OFFERED_DAYS.
     */
    public void queryInventoryDetailsAsync(String[] skus, QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        Inventory inventory = new Inventory();
        for (int i = 0; i < skus.length; i++) {
            String days = OFFERED_DAYS[i % OFFERED_DAYS.length];
            inventory.addSkuDetails(new SkuDetails(skus[i], days, days));
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    /**
     * The buyer never pays here: the flow ends cancelled, with no purchase.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled purchase of " + sku + "."), null);
    }

    /**
     * No purchase activity is ever started, so there is no result of this helper's to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() throws IabAsyncInProgressException {
    }
}

/*
 * Links the activity to in-app billing and to the shared DonateHelper. onCreate registers with
 * S.DonateHelper and starts an asynchronous IabHelper setup. Only a successful setup stores the
 * helper in currentHelper, and inventory is then queried if DonateHelper says a refresh is due.
 * DonateHelper calls buy to start a purchase, the activity passes results back through
 * onActivityResult, and each successful purchase goes to DonateHelper.onBuySuccess. onDestroy
 * disposes the helper and clears it, so later buy or result calls do nothing.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.content.Intent;

import billing.utils.IabHelper;
import billing.utils.IabResult;
import billing.utils.Inventory;
import billing.utils.Purchase;

import com.normerio.camera_ir_remote_plus.controls.SingleActivity;
import com.normerio.camera_ir_remote_plus.utils.concrete.LogObject;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

public class DonateActivityListener extends SingleActivity.ActivityListener {
    private IabHelper currentHelper;
    private DonateHelper donateHelper;

    public DonateActivityListener(LogObject log) {
        super(log);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false while setup has not finished or after onDestroy; otherwise the helper
        // decides whether the result belongs to its purchase flow.
        return currentHelper != null && currentHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private IabHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener =
            new IabHelper.OnIabPurchaseFinishedListener() {

                @Override
                public void onIabPurchaseFinished(IabResult iabResult, Purchase info) {
                    // Failed or empty purchases are dropped without telling DonateHelper, so the
                    // button state stays as it was.
                    if (iabResult.isFailure() || info == null)
                        return;
                    if (donateHelper != null)
                        donateHelper.onBuySuccess(info.getSku());
                }
            };

    /**
     * Does nothing until setup has set currentHelper. 10001 is the request code the purchase
     * result returns with through onActivityResult.
     */
    void buy(String id) {
        if (currentHelper != null)
            try {
                currentHelper.launchPurchaseFlow(S.Activity, id, 10001, onIabPurchaseFinishedListener, S.Activity.getKey123());
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onCreate() {
        donateHelper = S.DonateHelper;
        donateHelper.setDonateActivityListener(this);
        try {
            // The helper stays in a local and is published to currentHelper only on success, so a
            // failed setup leaves buy and checkPurchases inert.
            final IabHelper helper = new IabHelper(S.Activity, S.Activity.getKey123());
            helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        log.warn("Problem setting up In-app Billing: " + result);
                    } else {
                        log.log("onIabSetupFinished");
                        currentHelper = helper;
                        if (donateHelper.isRefreshNeeded()) checkPurchases();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPurchases() {
        if (currentHelper != null)
            try {
                // These product ids are queried for details and owned purchases. The answer goes
                // to DonateHelper, which picks the small and big products from it by title or
                // description.
                String[] ids = {
                        "038fb8b7dca9408287f117b80d5dd82d",
                        "09f878510167403aafeb9a27c603f725",
                        "20972208eb93451293c3b7ebb4beff3c",
                        "3a3ca78c70f64cafacf9118b00c28d0a",
                        "3da872cd893b452cae568cbca8e75f5d",
                        "51a6b04bca1e41f19cfe22b2f54a94a4",
                        "5e1be80f4b4a45899a5fc26b943a08e8",
                        "63d1f26763ad48d496575a5b50d1f76e",
                        "67485b99a0394be79db4a34d8431805c",
                        "af99965a76784aff87234f59a5d0a27e",
                        "e29f3e5e2d8349ddb58bdd32c1013b52",
                        "f60c8f9c0a1046b28175ed8a7d444413"
                };
                currentHelper.queryInventoryDetailsAsync(ids, new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                        if (!result.isSuccess()) {
                            log.warn("Problem onQueryInventoryFinished");
                        } else {
                            donateHelper.onQueryInventoryDetailsAsync(inv);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onDestroy() {
        if (currentHelper != null)
            try {
                currentHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        currentHelper = null;
    }
}

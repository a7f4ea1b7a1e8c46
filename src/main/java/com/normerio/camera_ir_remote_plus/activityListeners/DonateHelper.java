/*
 * Decides whether the donate button is shown and which product ids a donation buys, keeping its
 * state in shared preferences so it outlives the activity. DonateActivityListener feeds it
 * inventory through onQueryInventoryDetailsAsync and purchase successes through onBuySuccess; both
 * record the latest purchase and then refresh the button. The button is hidden during a free
 * period after the first start, while a recorded purchase is still within its number of days, or
 * until both product ids have been learned from the inventory. SMALL and BIG serve both as the
 * default ids and as the day counts stored for a purchase.
 */
package com.normerio.camera_ir_remote_plus.activityListeners;

import android.view.View;
import android.widget.Toast;

import billing.utils.Inventory;
import billing.utils.Purchase;
import billing.utils.SkuDetails;

import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.state.SharedCalendar;
import com.normerio.camera_ir_remote_plus.state.SharedInteger;
import com.normerio.camera_ir_remote_plus.state.SharedPreferencesHelper;
import com.normerio.camera_ir_remote_plus.state.SharedString;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import java.util.Calendar;
import java.util.Map;

public class DonateHelper {
    private static final String SMALL = "183";
    private static final String BIG = "366";
    /**
     * Stays -1 until the first stored refresh; after that it holds the week of year of the last
     * inventory query.
     */
    private SharedInteger weekNumber = new SharedInteger("week_number_shared_integer", -1, -1, 100);
    private SharedCalendar lastPurchasedProductDate = new SharedCalendar("last_purchased_product_date", SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
    private SharedString lastPurchasedProductDescription = new SharedString("last_purchased_product_description", "0");
    private SharedString smallProductId = new SharedString("small_product_id", SMALL);
    private SharedString bigProductId = new SharedString("big_product_id", BIG);
    private SharedCalendar startDate = new SharedCalendar("last_purchased_product_date", SharedPreferencesHelper.getNullDate(), SharedPreferencesHelper.getMaxDate());
    private DonateActivityListener donateActivityListener;


    /**
     * Records the first run time only once; later instances keep the stored date.
     */
    public DonateHelper() {
        if (startDate.isDefault()) {
            startDate.setValue(Calendar.getInstance());
        }
    }

    /**
     * Returns the key of the first entry, in the map's iteration order, whose trimmed title or
     * description equals name and which is not owned, or null if none matches.
     */
    private String getNotPurchasedProductIdByName(Inventory inv, String name) {
        Map<String, SkuDetails> skuMap = inv.getSkuMap();
        for (Map.Entry<String, SkuDetails> pair : skuMap.entrySet()) {
            boolean isValidPurchase = (name.equals(pair.getValue().getTitle().trim()) ||
                    name.equals(pair.getValue().getDescription().trim())
            ) && !inv.hasPurchase(pair.getKey());
            if (isValidPurchase) {
                return pair.getKey();
            }
        }
        return null;
    }


    private boolean isProductsReadyToBuy() {
        return !smallProductId.isDefault() && !bigProductId.isDefault();
    }

    private boolean isButtonInvisible() {
        return isFreePeriod() || hasActivePurchases() || !isProductsReadyToBuy();
    }

    private boolean hasActivePurchases() {
        boolean result;
        if (lastPurchasedProductDate.isDefault() || lastPurchasedProductDescription.isDefault()) {
            result = false;
        } else {
            try {
                Calendar date = lastPurchasedProductDate.getValue();
                // The description holds a number of days; a non-numeric value lands in the catch
                // and counts as no active purchase.
                int days = Integer.parseInt(lastPurchasedProductDescription.getValue());
                Calendar dayBefore = Calendar.getInstance();
                // With 183 days and a purchase 100 days ago, the cutoff is 184 days back, which is
                // before the purchase, so it is still active; a purchase 200 days ago is not.
                dayBefore.add(Calendar.DAY_OF_MONTH, -(days + 1));
                result = dayBefore.before(date);
            } catch (Throwable e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

    private boolean isFreePeriod() {
        Calendar dayBefore = Calendar.getInstance();
        // Free for 8 days after startDate, but only while weekNumber is still -1.
        dayBefore.add(Calendar.DAY_OF_MONTH, -8);
        return dayBefore.before(startDate.getValue()) && weekNumber.isDefault();
    }

    boolean isRefreshNeeded() {
        int week = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        return (weekNumber.getValue() != week && !this.isFreePeriod()) || !isProductsReadyToBuy();
    }

    void onQueryInventoryDetailsAsync(Inventory inv) {
        // The week is stored only if both ids were already known before this query is applied; the
        // query that first learns them leaves weekNumber unchanged.
        if (isProductsReadyToBuy()) weekNumber.setValue(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
        setProductsToBuy(inv);

        long lastTimePurchased = 0;
        String lastPurchasedDescription = null;
        // Keeps the description of the purchase with the latest purchase time; with no purchases
        // nothing is stored.
        for (Map.Entry<String, Purchase> pair : inv.getPurchaseMap().entrySet()) {
            if (pair.getValue().getPurchaseTime() > lastTimePurchased) {
                lastTimePurchased = pair.getValue().getPurchaseTime();
                lastPurchasedDescription = inv.getSkuDetails(pair.getKey()).getDescription();
            }
        }
        if (lastPurchasedDescription != null && lastTimePurchased > 0) {
            lastPurchasedProductDescription.setValue(lastPurchasedDescription);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lastTimePurchased);
            lastPurchasedProductDate.setValue(calendar);
        }

        updateButtonState();
    }

    void onBuySuccess(String id){
        Toast.makeText(S.Context, R.string.successDonate, Toast.LENGTH_LONG).show();
        String description = null;
        // Resetting the matched id to its default makes isProductsReadyToBuy false. That hides the
        // button and makes a new inventory query due at the next setup.
        if(smallProductId.getValue().equals(id)) {
            smallProductId.setValue(SMALL);
            description = SMALL;
        }
        if(bigProductId.getValue().equals(id)) {
            bigProductId.setValue(BIG);
            description = BIG;
        }
        lastPurchasedProductDate.setValue(Calendar.getInstance());
        lastPurchasedProductDescription.setValue(description);
        updateButtonState();
    }

    private View button;

    public void setDonateButton(View donateButton) {
        button = donateButton;
        updateButtonState();
    }

    private void updateButtonState() {
        if (button != null) button.setVisibility(this.isButtonInvisible() ? View.GONE : View.VISIBLE);
    }

    private void setProductsToBuy(Inventory inv) {
        String smallProductId = getNotPurchasedProductIdByName(inv, SMALL);
        if (smallProductId != null) this.smallProductId.setValue(smallProductId);
        String bigProductId = getNotPurchasedProductIdByName(inv, BIG);
        if (bigProductId != null) this.bigProductId.setValue(bigProductId);
    }

    void setDonateActivityListener(DonateActivityListener activityListener) {
        donateActivityListener = activityListener;
    }

    public void buy(boolean isBigProduct) {
        if(isProductsReadyToBuy()) buy(isBigProduct ? bigProductId.getValue() : smallProductId.getValue());
    }

    private void buy(String productId) {
        if (donateActivityListener != null) donateActivityListener.buy(productId);
    }


}

package com.normerio.camera_ir_remote_plus.activityListeners;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import billing.utils.Inventory;
import billing.utils.Purchase;
import billing.utils.SkuDetails;

import com.normerio.camera_ir_remote_plus.CalculatorsTest;
import com.normerio.camera_ir_remote_plus.Launcher;
import com.normerio.camera_ir_remote_plus.R;
import com.normerio.camera_ir_remote_plus.controls.DonateButton;
import com.normerio.camera_ir_remote_plus.utils.statics.S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 17: the donate button and panel; buying goes to the billing stand-in, which answers unpaid.
 * Paid answers exist only here: the tests build inventories with purchases and hand them to the
 * app's inventory listener (DonateHelper) to check its rules.
 */
@RunWith(RobolectricTestRunner.class)
public class DonateTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The app was first started this many days ago (DonateHelper stores that day under this key). */
    static void firstStartedDaysAgo(int days) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -days);
        prefs().edit().putInt("last_purchased_product_date_year", start.get(Calendar.YEAR))
                .putInt("last_purchased_product_date_month", start.get(Calendar.MONTH))
                .putInt("last_purchased_product_date_day", start.get(Calendar.DAY_OF_MONTH)).commit();
    }

    static View donateButton(Activity activity) {
        return Launcher.child(R.id.shutterButtonContainer, DonateButton.class, activity);
    }

    @Test
    public void donateButtonOpensPanelAndStandInAnswersUnpaid() throws Exception {
        firstStartedDaysAgo(9);
        Activity activity = CalculatorsTest.open();
        View button = donateButton(activity);
        assertEquals(View.VISIBLE, button.getVisibility());
        for (int cup : new int[]{R.id.donate_modal_big_cup, R.id.donate_modal_small_cup}) {
            button.performClick();
            assertNotNull(activity.findViewById(R.id.donate_modal_container));
            activity.findViewById(cup).performClick();
            assertNull(activity.findViewById(R.id.donate_modal_container));
        }
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.successDonate)));
        assertEquals("0", prefs().getString("last_purchased_product_description", "0"));
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        activity.findViewById(R.id.donate_modal_root).performClick();
        assertNull(activity.findViewById(R.id.donate_modal_container));
        button.performClick();
        CalculatorsTest.back(activity);
        assertNull(activity.findViewById(R.id.donate_modal_container));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void buttonHiddenInFreePeriod() throws Exception {
        Activity first = CalculatorsTest.open();
        assertEquals(View.GONE, donateButton(first).getVisibility());
        // Both products resolved by the store, still hidden for the first days.
        assertNotEquals("183", prefs().getString("small_product_id", "183"));
        assertNotEquals("366", prefs().getString("big_product_id", "366"));
        firstStartedDaysAgo(7);
        assertEquals(View.GONE, donateButton(CalculatorsTest.open()).getVisibility());
        firstStartedDaysAgo(8);
        assertEquals(View.VISIBLE, donateButton(CalculatorsTest.open()).getVisibility());
    }

    /** What the store would answer: the products offered ("c" is the 366-day one, the others 183) and one purchase. */
    static Inventory inventory(String bought, int daysAgo, String... offered) {
        Inventory inventory = new Inventory();
        for (String id : offered) {
            String days = id.equals("c") ? "366" : "183";
            inventory.addSkuDetails(new SkuDetails(id, days, days));
        }
        inventory.addPurchase(new Purchase(bought, System.currentTimeMillis() - daysAgo * DAY));
        return inventory;
    }

    @Test
    public void activePurchaseHidesButtonUntilItsDaysPass() throws Exception {
        firstStartedDaysAgo(9);
        Activity activity = CalculatorsTest.open();
        View button = donateButton(activity);
        S.DonateHelper.onQueryInventoryDetailsAsync(inventory("a", 100, "a", "b", "c"));
        assertEquals(View.GONE, button.getVisibility());
        // A bought product is never offered again.
        assertEquals("b", prefs().getString("small_product_id", null));
        S.DonateHelper.onQueryInventoryDetailsAsync(inventory("a", 200, "a", "b", "c"));
        assertEquals(View.VISIBLE, button.getVisibility());
        S.DonateHelper.onQueryInventoryDetailsAsync(inventory("c", 200, "a", "b", "c"));
        assertEquals(View.GONE, button.getVisibility());

        // A purchase flow that ends paid thanks, hides the button and frees the bought product's id.
        S.DonateHelper.onBuySuccess(prefs().getString("small_product_id", null));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.successDonate)));
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("183", prefs().getString("small_product_id", null));

        // With no purchase active, the button waits until both products are resolved again.
        S.DonateHelper.onQueryInventoryDetailsAsync(inventory("a", 200, "a", "c"));
        assertEquals(View.GONE, button.getVisibility());
        S.DonateHelper.onQueryInventoryDetailsAsync(inventory("a", 200, "a", "b", "c"));
        assertEquals(View.VISIBLE, button.getVisibility());
    }
}

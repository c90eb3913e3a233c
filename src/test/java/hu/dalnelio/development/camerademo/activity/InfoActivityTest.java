/*
 * Robolectric tests cover InfoActivity's remove-ads offer and the messages BillingManager passes
 * to its purchase listener. The offer appears only when the "remove_ads" extra is false. start()
 * builds the activity with that extra and settles 300 ms of queued work.
 * BillingClient.recordPurchase marks the item as owned, which turns the next buy click into a
 * finish with RESULT_OK.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.ads.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The info screen's remove-ads offer and BillingManager's result texts. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshApp();
    }

    private InfoActivity start(boolean removeAds) {
        Intent intent = new Intent().putExtra("remove_ads", removeAds);
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        TestSupport.settle(300);
        return activity;
    }

    @Test
    public void offerFailsUnpaidAndFinishesOkOncePurchased() {
        InfoActivity activity = start(false);
        TextView buy = activity.findViewById(R.id.buy_button);
        assertEquals(View.VISIBLE, buy.getVisibility());
        assertEquals("remove_ads", buy.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.banner_container).getVisibility());

        // With nothing purchased, the buy click shows the billing failure text and the screen
        // stays open.
        buy.performClick();
        assertEquals("Billing unavailable. No Play billing service in this build.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        BillingClient.recordPurchase("remove_ads");
        buy.performClick();
        // The 300 ms settle lets the queued purchase handling run before the finish is checked.
        TestSupport.settle(300);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void adsRemovedHidesOfferAndBanner() {
        InfoActivity activity = start(true);
        // With ads removed, both the buy button and the banner are GONE rather than just
        // invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.buy_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void failedPurchaseReportsResultTextExceptAlreadyOwned() throws Exception {
        BillingManager manager = new BillingManager(start(true));
        final List<String> messages = new ArrayList<>();
        manager.setPurchaseListener(new BillingManager.PurchaseListener() {
            @Override
            public void onPurchased() {
                messages.add("purchased");
            }

            @Override
            public void onPurchaseFailed(String message) {
                messages.add(message);
            }
        });
        // BillingResult's (code, debug message) constructor is not public, so it is opened by
        // reflection to feed in chosen response codes.
        Constructor<BillingResult> result = BillingResult.class.getDeclaredConstructor(int.class, String.class);
        result.setAccessible(true);
        // Six codes give five messages: 1 is user canceled, 4 item unavailable, -3 service
        // timeout, 0 with a null purchase list gives "OK. d" as a failure, and 42 gives an empty
        // text. Code 7, already owned, reports nothing, and no code reaches onPurchased.
        for (int code : new int[]{1, 7, 4, -3, 0, 42}) {
            manager.onPurchasesUpdated(result.newInstance(code, "d"), null);
        }
        assertEquals(List.of("User canceled. d", "Item unavailable. d", "Service timeout. d", "OK. d", ""), messages);
    }
}

/*
 * Shows the about screen and, unless the remove_ads extra is true, a banner and a remove-ads
 * offer. The buy button stays hidden until BillingManager reports an item, then shows its name and
 * price; a tap starts the purchase flow. A completed purchase sets RESULT_OK and closes the screen
 * so the caller can stop showing ads, and a failed one shows an error dialog.
 */
package hu.dalnelio.development.camerademo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.ads.BillingManager;
import hu.dalnelio.development.camerademo.util.AdBannerHelper;
import hu.dalnelio.development.camerademo.util.DialogHelper;

/**
 * About the app, with the remove-ads offer. A purchase finishes with RESULT_OK.
 */
public class InfoActivity extends AppCompatActivity {
    /**
     * Created only when ads are shown; stays null otherwise.
     */
    private BillingManager billingManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // A missing extra counts as false, so ads show by default.
        boolean removeAds = getIntent().getBooleanExtra("remove_ads", false);
        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.banner_container);
        if (removeAds) {
            AdBannerHelper.hideBanner(bannerContainer);
        } else {
            AdBannerHelper.showBanner(this, bannerContainer, getString(R.string.banner_info));
        }

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With ads already removed the offer stays hidden.
        if (!removeAds) {
            final TextView buyButton = (TextView) findViewById(R.id.buy_button);
            billingManager = new BillingManager(this);
            billingManager.setItemListener(new BillingManager.ItemListener() {
                @Override
                public void onItemAvailable(String id, String name, String price) {
                    // An empty or null price shows the name alone: name X with price Y reads "X
                    // Y", name X with price "" reads "X".
                    buyButton.setText(TextUtils.isEmpty(price) ? name : name + " " + price);
                    buyButton.setVisibility(View.VISIBLE);
                }
            });
            billingManager.setPurchaseListener(new BillingManager.PurchaseListener() {
                @Override
                public void onPurchased() {
                    setResult(RESULT_OK);
                    finish();
                }

                @Override
                public void onPurchaseFailed(String message) {
                    // The screen stays open after the dialog, so the purchase can be tried again.
                    DialogHelper.showErrorDialog(InfoActivity.this, message);
                }
            });
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    billingManager.launchPurchaseFlow();
                }
            });
        }
    }
}

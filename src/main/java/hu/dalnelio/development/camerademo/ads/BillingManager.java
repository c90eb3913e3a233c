/*
 * Wraps the Play Billing client for a single in-app product, "remove_ads". It connects on
 * construction, and once setup succeeds it looks up the product's details and whether it was ever
 * bought, reporting each result through whichever listener is registered at that moment. The
 * looked-up details are kept so launchPurchaseFlow can start a purchase, and purchase results come
 * back through onPurchasesUpdated to the purchase listener. Listeners must be set before the
 * asynchronous setup finishes, because the queries run only from the setup callback and are
 * skipped while their listener is still null.
 */
package hu.dalnelio.development.camerademo.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements PurchasesUpdatedListener {
    private Activity activity;
    private PurchaseListener purchaseListener;
    private ItemListener itemListener;
    private AdsRemovedListener adsListener;
    private boolean connected;
    /**
     * Holds the last product details returned by the item query. It stays null until that query
     * succeeds, and launchPurchaseFlow does nothing while it is null.
     */
    private SkuDetails pendingProduct;
    private BillingClient billingClient;

    /**
     * Starts connecting at once, so the setup callback may run before the caller registers any
     * listener.
     */
    public BillingManager(Activity activity) {
        this.activity = activity;
        connect();
    }

    public interface PurchaseListener {
        void onPurchased();

        void onPurchaseFailed(String message);
    }

    public interface ItemListener {
        void onItemAvailable(String id, String name, String price);
    }

    public interface AdsRemovedListener {
        void onAdsRemovedChecked(boolean adsRemoved);
    }

    /**
     * Maps a billing response code to a short label and appends the client's debug message; for
     * example, code 1 gives "User canceled. " followed by that message. A code outside the listed
     * ones returns an empty string with no debug text.
     */
    private String describeResult(BillingResult result) {
        String msg = "";
        switch (result.getResponseCode()) {
            case 3:
                msg = "Billing unavailable. ";
                break;
            case 7:
                msg = "Item already owned. ";
                break;
            case 8:
                msg = "Item not owned. ";
                break;
            case 4:
                msg = "Item unavailable. ";
                break;
            case 5:
                msg = "Developer error. ";
                break;
            case 6:
                msg = "Error. ";
                break;
            case -2:
                msg = "Feature not supported. ";
                break;
            case -1:
                msg = "Service disconnected. ";
                break;
            case -3:
                msg = "Service timeout. ";
                break;
            case 2:
                msg = "Service unavailable. ";
                break;
            case 1:
                msg = "User canceled. ";
                break;
            case 0:
                msg = "OK. ";
                break;
            default:
                return "";
        }
        return msg + result.getDebugMessage();
    }

    /**
     * Builds the client with this object as the purchase listener and pending purchases enabled,
     * then starts the connection. On setup code 0 it runs only the queries whose listener is
     * already set. A disconnect just clears the connected flag, and nothing here reconnects.
     */
    private void connect() {
        BillingClient.Builder builder = BillingClient
                .newBuilder(activity);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == 0) {
                    connected = true;
                    if (null != itemListener) {
                        queryAvailableItems();
                    }
                    if (null != adsListener) {
                        queryPurchases();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Asks for the in-app details of the single SKU. Each returned item goes to the item listener
     * and becomes pendingProduct, so with several results the last one wins. A failed response or
     * a null list is dropped without telling the listener.
     */
    private void queryAvailableItems() {
        Log.d("Billing***", "querying available items");

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                if (result.getResponseCode() == 0 &&
                        null != skuDetailsList) {
                    for (SkuDetails item : skuDetailsList) {
                        item.getDescription();
                        String price = item.getPrice();
                        String id = item.getSku();
                        String title = item.getTitle();
                        itemListener.onItemAvailable(id, title, price);
                        pendingProduct = item;
                    }
                }
            }
        });
    }

    /**
     * Scans the in-app purchase history for "remove_ads", stopping at the first match. An empty
     * list reports false, while an error or a null list reports nothing at all.
     */
    private void queryPurchases() {
        Log.d("Billing***", "querying purchased items");

        billingClient.queryPurchaseHistoryAsync("inapp", new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchases) {
                if (result.getResponseCode() == 0 &&
                        null != purchases) {
                    boolean adsRemoved = false;
                    for (PurchaseHistoryRecord purchaseItem : purchases) {
                        if (purchaseItem.getSku().equals("remove_ads")) {
                            adsRemoved = true;
                            break;
                        }
                    }
                    adsListener.onAdsRemovedChecked(adsRemoved);
                }
            }
        });
    }

    /**
     * Used only when launching the purchase flow fails, and shows describeResult's text for that
     * result.
     */
    private void showToast(BillingResult result) {
        Toast.makeText(activity, describeResult(result), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * The billing client calls this after a purchase flow. Code 0 with a list calls onPurchased
     * once per purchase, and code 7 is ignored silently. Any other case, including code 0 with a
     * null list, sends describeResult's text to the purchase listener, which must be set before a
     * purchase is made.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == 0 &&
                null != purchases) {
            for (Purchase purchase : purchases) {
                purchaseListener.onPurchased();
            }
        } else if (result.getResponseCode() != 7) {
            // Handle any other error codes except "item already owned".
            final int code = result.getResponseCode();
            purchaseListener.onPurchaseFailed(describeResult(result));
        }
    }

    // ******************************************************************************
    // Public interface
    // ******************************************************************************

    public void launchPurchaseFlow() {
        // Does nothing until the item query has filled pendingProduct. A non-zero launch result is
        // shown as a toast, while the final outcome arrives later in onPurchasesUpdated.
        if (null != activity && null != pendingProduct) {
            BillingFlowParams.Builder params = BillingFlowParams.newBuilder();
            params.setSkuDetails(pendingProduct);
            BillingFlowParams flowParams = params.build();
            BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
            if (result.getResponseCode() != 0) {
                showToast(result);
            }
        }
    }

    /**
     * Handles a result for request code 9. On RESULT_OK it parses INAPP_PURCHASE_DATA as JSON and
     * reads productId, then notifies the purchase listener; unparsable data is logged and no
     * callback is made.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent data) {
        if (requestCode == 9 && null != data) {
            int responseValue = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (responseCode == Activity.RESULT_OK) {
                // The user purchased an item
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");

                    if (null != purchaseListener) {
                        purchaseListener.onPurchased();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Affects the item query only when set before billing setup finishes.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    /**
     * Affects the purchase-history check only when set before billing setup finishes.
     */
    public void setAdsRemovedListener(AdsRemovedListener listener) {
        adsListener = listener;
    }
}

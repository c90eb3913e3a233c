package hu.dalnelio.development.camerademo.ads;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.c_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h;
import com.android.billingclient.api.i;
import com.android.billingclient.api.j;
import com.android.billingclient.api.k;
import com.android.billingclient.api.l;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager implements i {
    private Activity activity;
    private PurchaseListener purchaseListener;
    private ItemListener itemListener;
    private AdsRemovedListener adsListener;
    private boolean connected;
    private j pendingProduct;
    private com.android.billingclient.api.a_2 billingClient;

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

    private String describeResult(com.android.billingclient.api.e_2 result) {
        String msg = "";
        switch (result.b()) {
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
        return msg + result.a();
    }

    private void connect() {
        com.android.billingclient.api.a_2.a_3 builder = com.android.billingclient.api.a_2
                .b(activity);
        builder.b();
        builder.c(this);
        billingClient = builder.a();
        billingClient.e(new c_2() {
            @Override
            public void a(com.android.billingclient.api.e_2 result) {
                if (result.b() == 0) {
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
            public void b() {
                connected = false;
            }
        });
    }

    private void queryAvailableItems() {
        Log.d("Billing***", "querying available items");

        ArrayList<String> skuList = new ArrayList<>();
        skuList.add("remove_ads");
        k.a_2 params = k.c();
        params.b(skuList);
        params.c("inapp");
        billingClient.d(params.a(), new l() {
            @Override
            public void a(com.android.billingclient.api.e_2 result, List<j> skuDetailsList) {
                if (result.b() == 0 &&
                        null != skuDetailsList) {
                    for (j item : skuDetailsList) {
                        item.d();
                        String price = item.c();
                        String id = item.e();
                        String title = item.a();
                        itemListener.onItemAvailable(id, title, price);
                        pendingProduct = item;
                    }
                }
            }
        });
    }

    private void queryPurchases() {
        Log.d("Billing***", "querying purchased items");

        billingClient.c("inapp", new h() {
            @Override
            public void a(com.android.billingclient.api.e_2 result, List<g_2> purchases) {
                if (result.b() == 0 &&
                        null != purchases) {
                    boolean adsRemoved = false;
                    for (g_2 purchaseItem : purchases) {
                        if (purchaseItem.d().equals("remove_ads")) {
                            adsRemoved = true;
                            break;
                        }
                    }
                    adsListener.onAdsRemovedChecked(adsRemoved);
                }
            }
        });
    }

    private void showToast(com.android.billingclient.api.e_2 result) {
        Toast.makeText(activity, describeResult(result), Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void a(com.android.billingclient.api.e_2 result, List<com.android.billingclient.api.f_2> purchases) {
        if (result.b() == 0 &&
                null != purchases) {
            for (com.android.billingclient.api.f_2 purchase : purchases) {
                purchaseListener.onPurchased();
            }
        } else if (result.b() != 7) {
            // Handle any other error codes except "item already owned".
            final int code = result.b();
            purchaseListener.onPurchaseFailed(describeResult(result));
        }
    }

    // ******************************************************************************
    // Public interface
    // ******************************************************************************

    public void launchPurchaseFlow() {
        if (null != activity && null != pendingProduct) {
            com.android.billingclient.api.d_2.a_2 params = com.android.billingclient.api.d_2.e();
            params.b(pendingProduct);
            com.android.billingclient.api.d_2 flowParams = params.a();
            com.android.billingclient.api.e_2 result = billingClient.a(activity, flowParams);
            if (result.b() != 0) {
                showToast(result);
            }
        }
    }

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

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setPurchaseListener(PurchaseListener listener) {
        purchaseListener = listener;
    }

    public void setAdsRemovedListener(AdsRemovedListener listener) {
        adsListener = listener;
    }
}

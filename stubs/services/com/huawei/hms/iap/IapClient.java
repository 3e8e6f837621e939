// Stand-in for the Huawei IAP client (com.huawei.hms.iap.IapClient): no store. The payment screen ends cancelled
// (60000) and owned purchases are empty unless a test calls queuePurchase(key); a queued purchase succeeds, signed
// SHA256withRSA with that key (empty signature for null), and stays owned until consumed.
package com.huawei.hms.iap;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.Device;

public class IapClient {
    private static final List<PrivateKey> queued = new ArrayList<>();
    private static final List<String[]> owned = new ArrayList<>();
    private static int purchases;

    public static void queuePurchase(PrivateKey signingKey) {
        queued.add(signingKey);
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        // Always ready, where HMS fails, for example when the user is not signed in.
        return new Task<>(new IsEnvReadyResult(), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        // No server is asked: the payment screen is a plain action intent that Device answers, not
        // an HMS activity.
        Intent pay = Device.screen("com.huawei.hms.iap.PAY", IapClient::pay)
                .putExtra("productId", req.getProductId()).putExtra("developerPayload", req.getDeveloperPayload());
        return new Task<>(new PurchaseIntentResult(new Status(0, pay)), null);
    }

    private static Instrumentation.ActivityResult pay(Intent started) {
        if (queued.isEmpty()) {
            // With no queued purchase the screen ends as a user cancel would in HMS, code 60000.
            return Device.result(Activity.RESULT_CANCELED, new Intent().putExtra("returnCode", 60000));
        }
        PrivateKey key = queued.remove(0);
        int n = ++purchases;
        String token = "hw-purchase-token-" + n;
        // Only a few of HMS's purchase fields are written, and the order id and token come from
        // the local counter.
        String data = "{\"orderId\":\"hw-order-" + n + "\",\"productId\":" + JSONObject.quote(started.getStringExtra("productId"))
                + ",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0,\"developerPayload\":"
                + JSONObject.quote(started.getStringExtra("developerPayload")) + ",\"purchaseTime\":" + System.currentTimeMillis() + "}";
        String signature = "";
        if (key != null) {
            try {
                Signature s = Signature.getInstance("SHA256WithRSA");
                s.initSign(key);
                s.update(data.getBytes(StandardCharsets.UTF_8));
                signature = Base64.getEncoder().encodeToString(s.sign());
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        owned.add(new String[]{token, data, signature});
        return Device.result(Activity.RESULT_OK, new Intent().putExtra("returnCode", 0)
                .putExtra("inAppPurchaseData", data).putExtra("inAppDataSignature", signature));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        owned.removeIf(p -> p[0].equals(req.getPurchaseToken()));
        return new Task<>(new ConsumeOwnedPurchaseResult(), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        // Ignores the price type and returns every owned purchase in one page, with no
        // continuation token as HMS pages them.
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] p : owned) {
            data.add(p[1]);
            signatures.add(p[2]);
        }
        return new Task<>(new OwnedPurchasesResult(data, signatures), null);
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", 1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}

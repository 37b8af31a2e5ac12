/*
 * Handles the server's JSON reply to a purchase registration and reports success or failure for
 * one scenario id through the owning PurchaseRegistApi's callback. Statuses 200, 201 and 437 pass
 * on the boolean from the reply's "result" string. Any other status, a null reply or an exception
 * reports false.
 */
package com.solrodex.smap.api;

import com.solrodex.sgp.SgpHttpClient;
import com.solrodex.sgp.log.Logger;

import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

class PurchaseRegistrationHandler implements SgpHttpClient.JsonCallback {
    final PurchaseRegistApi owner;
    final String scenarioId;

    PurchaseRegistrationHandler(PurchaseRegistApi outer, String id) {
        owner = outer;
        scenarioId = id;
    }

    @Override
    public void onJsonReceived(JSONObject jsonObject) {
        boolean result = false;
        try {
            int status = 0;
            // A null reply or one without "status" leaves status 0, which falls to the error
            // branch; a non-integer status throws ClassCastException, caught below and reported as
            // false.
            if ((jsonObject != null) && (jsonObject.has("status") == true))
                status = (Integer) jsonObject.get("status");

            if ((status == HttpStatus.SC_OK) || (status == HttpStatus.SC_CREATED) || (status == 437)) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or
                // "yes" count as false; a missing "result" throws JSONException.
                result = Boolean.parseBoolean(jsonObject.getString("result"));
                Logger.debug(PurchaseRegistApi.TAG, "-------registPurchaseScenario Response (" + String.valueOf(result) + ")");
            } else {
                Logger.error(PurchaseRegistApi.TAG, "サーバーエラー [" + "status：" + status + "]");
                if (owner.callback != null) {
                    owner.callback.onRegistFinished(false, scenarioId);
                }
                return;
            }

            if (owner.callback != null)
                owner.callback.onRegistFinished(result, scenarioId);
        } catch (JSONException e) {
            // JSONパースエラー
            owner.sgpSettings.logError(PurchaseRegistApi.TAG, e.getMessage());
            if (owner.callback != null)
                owner.callback.onRegistFinished(false, scenarioId);

            return;
        } catch (Exception e) {
            // その他エラー
            owner.sgpSettings.logError(PurchaseRegistApi.TAG, e.getMessage());
            if (owner.callback != null)
                owner.callback.onRegistFinished(false, scenarioId);

            return;
        }
    }
}

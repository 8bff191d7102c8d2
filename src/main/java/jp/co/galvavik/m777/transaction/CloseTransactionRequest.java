/*
 * Builds the parameter list for a close-transaction call in the constructor: the endpoint nid, the
 * access token as m_uid, the transaction id, and the app id as text. getParams returns that same
 * list instance.
 */
package jp.co.galvavik.m777.transaction;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.api.request.ApiRequest;

public final class CloseTransactionRequest extends ApiRequest {
    private final ParamList params = new ParamList();

    public CloseTransactionRequest(String accessToken, String transactionId) {
        params.addParam("nid", ApiEndpoint.CLOSE_TRANSACTION.mNid);
        params.addParam("m_uid", accessToken);
        params.addParam("transaction_id", transactionId);
        params.addParam("aid", getAppId() + "");
    }

    @Override public final ApiEndpoint getType() {
        return ApiEndpoint.CLOSE_TRANSACTION;
    }

    @Override public final ParamList getParams() {
        return params;
    }
}

/*
 * An API request for the create-transaction endpoint. The constructor fills the parameter list
 * once with the endpoint's nid, the user id, the quantity, the platform item id and the app id,
 * and getType and getParams hand these to ApiRequest's caller.
 */
package jp.co.galvavik.m777.net.transaction;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.ParamList;
import jp.co.galvavik.m777.api.request.ApiRequest;

public final class CreateTransactionRequest extends ApiRequest {

    private final ParamList params = new ParamList();

    public CreateTransactionRequest(String uid, String pfItemId, int itemCount) {
        params.addParam("nid", ApiEndpoint.CREATE_TRANSACTION.mNid);
        params.addParam("m_uid", uid);
        params.addParam("quantity", itemCount);
        params.addParam("pf_item_id", pfItemId); // PF専用アイテムIDのこと
        // Concatenating with an empty string turns the app id into its text form.
        params.addParam("aid", "" + getAppId());
    }

    @Override
    public ApiEndpoint getType() {
        return ApiEndpoint.CREATE_TRANSACTION;
    }

    @Override
    public ParamList getParams() {
        return params;
    }
}

/*
 * A NetworkThread whose fetchStrings builds each reply locally from the request's endpoint, so the
 * debit flow can run without a live server. Each reply is a one-element list holding an array
 * string ['00', {...}]. Its response_code comes from one of the four result fields, chosen by the
 * endpoint and, for auth, by the presence of a verifier.
 */
package jp.co.galvavik.m777.shop;

import java.util.ArrayList;
import java.util.List;

import jp.co.galvavik.m777.client.ApiEndpoint;
import jp.co.galvavik.m777.client.NetworkThread;
import jp.co.galvavik.m777.client.Param;
import jp.co.galvavik.m777.client.ProgressCallback;
import jp.co.galvavik.m777.auth.response.AuthErrorCode;
import jp.co.galvavik.m777.transaction.CloseTransactionCode;
import jp.co.galvavik.m777.net.transaction.ResultCode;
import jp.co.galvavik.m777.auth.result.ResponseCode;
import jp.co.galvavik.m777.api.request.ApiRequest;

/**
 * テストの決済処理
 */
public final class MockServerTask extends NetworkThread {

    private AuthErrorCode authResult;
    private ResponseCode verifyResult;
    private ResultCode createResult;
    private CloseTransactionCode closeResult;

    // Assume pattern ['', {}]
    @Override
    public final List<String> fetchStrings(final ApiRequest request, final ProgressCallback progress) {
        // The two auth steps are told apart only by whether some parameter is named verifier.
        boolean hasVerifier = false;
        for (Param param : request.getParams()) {
        	new StringBuilder().append(param.name).append("=").append(param.value);
        	// The |= keeps the flag true once any parameter matches.
        	hasVerifier |= "verifier".equals(param.name);
        }

        String response;
        List<String> responseList;

        ApiEndpoint type = request.getType();
        // Auth with a verifier uses verifyResult and auth without one uses authResult.
        // CREATE_TRANSACTION uses createResult, and CLOSE_TRANSACTION uses closeResult with a
        // fixed mobadollar, so DebitSuccessHandler's OK path has an amount.
        if (type == ApiEndpoint.AUTH) {
            if (hasVerifier) {
                responseList = new ArrayList<String>();
                response = "['00',{'verifier':'643d729fff3129b19c409f564c86f4632c6f5c7bec97d16722488a5c4c6ffaf0',"
                        + "'response_code':'" + verifyResult.stringCode + "'}]";
            } else {
                responseList = new ArrayList<String>();
                response = "['00',{'temporary_credential':'temporary_credential',"
                        + "'response_code':'" + authResult.stringCode + "'}]";
            }
        } else if (type == ApiEndpoint.CREATE_TRANSACTION) {
            responseList = new ArrayList<String>();
            response = "['00',{'transaction_id':'transaction_id',"
                    + "'response_code':'" + createResult.stringCode + "'}]";
        } else if (type == ApiEndpoint.CLOSE_TRANSACTION) {
            responseList = new ArrayList<String>();
            // Single quotes pass org.json's lenient parser, and getLong in DebitSuccessHandler
            // converts this quoted numeric string to a long.
            response = "['00',{'mobadollar':'1525222',"
                    + "'transaction_id':'E56B100C-2DC1-3AB7-A5EA-2BD3E00298C3',"
                    + "'response_code':'" + closeResult.stringCode + "'}]";
        } else {
            responseList = new ArrayList<String>();
            // Any other endpoint gets the bare string 00, which is not an array.
            response = "00";
        }
        responseList.add(response);
        return responseList;
    }
}

/*
 * Reads the first response string as a JSON array and takes the transaction id and response code
 * from the object at index 1. A missing transaction_id gives an empty id. Any failure, such as a
 * missing response_code, an empty list or an array that is too short, returns a default result
 * with UNKNOWN_ERROR.
 */
package jp.co.galvavik.m777.net.transaction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TransactionResponseParser {
    public static TransactionResult parse(List<String> response) {
        try {
            String transactionId;
            JSONArray jsonArray = new JSONArray(response.get(0));

            // Index 1 is the second element, so a one-element array throws and ends in the default
            // result.
            JSONObject jsonObject = jsonArray.getJSONObject(1);
            if (jsonObject.has("transaction_id")) {
                transactionId = jsonObject.getString("transaction_id");
            } else {
                transactionId = "";
            }
            String resultText = jsonObject.getString("response_code");

            TransactionResult result = new TransactionResult();
            result.transactionId = transactionId;
            result.resultCode = ResultCode.fromStringCode(resultText);
            return result;
        } catch (Exception e) {
            return new TransactionResult();
        }
    }
}

/*
 * Parses a JSON reply into the error code and message kept by BaseResponse; the int constructors
 * build failure responses directly.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrayResponse extends BaseResponse {

    /**
     * A JSONException is printed, and fields read before it stay set; a missing "code" leaves the
     * code at 0.
     */
    private ArrayResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                setErrorCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("message")) {
                setErrorMsg(jsonObject.getString("message"));
            }

            if (jsonObject.has("response")) {
                jsonObject.getJSONArray("response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayResponse(int errorCode) {
        super(errorCode);
    }

    public ArrayResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Four outcomes: null or empty text gives code -1, invalid JSON gives code -2, and JSON
     * without "code" gives null. Any other JSON is parsed into a response. For example,
     * {"message":"x"} returns null, so callers must null-check.
     */
    public static ArrayResponse parse(String json) {
        if (Logger.enabled) {
            Logger.debug("http[json]:" + json);
        }
        ArrayResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    response = new ArrayResponse(jsonObject);
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response = new ArrayResponse(-2);
                return response;
            }
        } else {
            // error
            response = new ArrayResponse(-1);
            return response;
        }
        return response;
    }

}

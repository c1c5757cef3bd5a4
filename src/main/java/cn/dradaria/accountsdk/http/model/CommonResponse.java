/*
 * Parses a JSON reply into code, message and an optional "response" object whose members get reads
 * by name.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResponse extends BaseResponse {

    private JSONObject mResponse;

    /**
     * "response" must be a JSON object; otherwise getJSONObject throws, the exception is printed,
     * and mResponse stays null while the code and message already read remain.
     */
    private CommonResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                setErrorCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("message")) {
                setErrorMsg(jsonObject.getString("message"));
            }

            if (jsonObject.has("response")) {
                mResponse = jsonObject.getJSONObject("response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public CommonResponse(int errorCode) {
        super(errorCode);
    }

    public CommonResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Null or empty text gives -1 and invalid JSON gives -2; valid JSON without "code" returns
     * null, not a response.
     */
    public static CommonResponse parse(String json) {
        if (Logger.enabled) {
            Logger.debug("http[json]:" + json);
        }
        CommonResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    response = new CommonResponse(jsonObject);
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response = new CommonResponse(-2);
                return response;
            }
        } else {
            // error
            response = new CommonResponse(-1);
            return response;
        }
        return response;
    }

    /**
     * Returns null when there is no response object or the name is absent. Otherwise it returns
     * the raw org.json value, which can be JSONObject.NULL for an explicit null.
     */
    public Object get(String name) {
        Object object = null;
        if (mResponse == null) {
            return null;
        }
        try {
            if (mResponse.has(name)) {
                object = mResponse.get(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}

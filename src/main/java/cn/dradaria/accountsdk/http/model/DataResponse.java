/*
 * Parses a JSON reply into code, message and a "data" object that is kept only for successful
 * replies.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DataResponse extends BaseResponse {

    private JSONObject data;

    /**
     * Each field has its own try, so one bad field does not stop the rest. For example,
     * {"code":"x","message":"m"} fails on code, which stays 0, still sets message "m", and then
     * treats data as a success payload.
     */
    private DataResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                setErrorCode(jsonObject.getInt("code"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (jsonObject.has("message")) {
                setErrorMsg(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (jsonObject.has("data")) {
                // data is kept only when the code is 0 and the value is not JSON null, so get
                // returns null for any failed reply.
                if (getErrorCode() == 0) {
                    if (!jsonObject.isNull("data")) {
                        data = jsonObject.getJSONObject("data");
                    }
                } else {
                    jsonObject.getString("data");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public DataResponse(int errorCode) {
        super(errorCode);
    }

    public DataResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Null or empty text gives -1 and invalid JSON gives -2; valid JSON without "code" returns
     * null.
     */
    public static DataResponse parse(String json) {
        if (Logger.enabled) {
            Logger.debug("http[json]:" + json);
        }
        DataResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    response = new DataResponse(jsonObject);
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response = new DataResponse(-2);
                return response;
            }
        } else {
            // error
            response = new DataResponse(-1);
            return response;
        }
        return response;
    }

    /**
     * Returns null when data is absent or the name is missing; otherwise it returns the raw
     * org.json value.
     */
    public Object get(String name) {
        Object object = null;
        if (data == null) {
            return null;
        }
        try {
            if (data.has(name)) {
                object = data.get(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}

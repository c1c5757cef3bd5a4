/*
 * Parses a JSON reply into code, message and the "response" value kept as text; ZteInfoListener
 * parses that text again as JSON.
 */
package cn.dradaria.accountsdk.http.model;

import android.text.TextUtils;

import core.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class StringResponse extends BaseResponse {

    private String responseText;

    /**
     * getString coerces non-string values to text, so a nested object arrives as its JSON string.
     */
    private StringResponse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("code")) {
                setErrorCode(jsonObject.getInt("code"));
            }
            if (jsonObject.has("message")) {
                setErrorMsg(jsonObject.getString("message"));
            }

            if (jsonObject.has("response")) {
                responseText = jsonObject.getString("response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public StringResponse(int errorCode) {
        super(errorCode);
    }

    public StringResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * Null or empty text gives -1 and invalid JSON gives -2; valid JSON without "code" returns
     * null, not a response.
     */
    public static StringResponse parse(String json) {
        if (Logger.enabled) {
            Logger.debug("http[json]:" + json);
        }
        StringResponse response = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    response = new StringResponse(jsonObject);
                    return response;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                response = new StringResponse(-2);
                return response;
            }
        } else {
            // error
            response = new StringResponse(-1);
            return response;
        }
        return response;
    }

    /**
     * null when "response" was absent or the response came from an int constructor.
     */
    public String getResponse() {
        return responseText;
    }

}

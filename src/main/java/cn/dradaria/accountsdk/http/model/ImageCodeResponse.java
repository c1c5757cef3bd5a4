/*
 * Wraps raw image bytes as a Bitmap, with code 0 when bytes arrived and -1 when none did.
 */
package cn.dradaria.accountsdk.http.model;

import android.graphics.Bitmap;

import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public class ImageCodeResponse extends BaseResponse {

    private Bitmap mImage;

    public ImageCodeResponse(int errorCode) {
        super(errorCode);
    }

    public ImageCodeResponse(int errorCode, String errorMsg) {
        super(errorCode, errorMsg);
    }

    /**
     * The code is 0 for any non-empty input, even if decoding fails, so getImage can return null
     * while the code reads 0.
     */
    public static ImageCodeResponse parse(byte[] bytes) {
        ImageCodeResponse response;
        if (bytes != null && bytes.length > 0) {
            response = new ImageCodeResponse(0);
            response.setImage(bytes);
        } else {
            response = new ImageCodeResponse(-1);
        }
        return response;
    }

    /**
     * An exception thrown while decoding is printed and leaves mImage null.
     */
    private void setImage(byte[] bytes) {
        try {
            mImage = BitmapFactoryInstrumentation.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getImage() {
        return mImage;
    }

}

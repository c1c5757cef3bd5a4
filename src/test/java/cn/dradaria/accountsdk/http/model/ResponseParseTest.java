/*
 * Checks how CommonResponse and StringResponse read a response body: code and message from the top
 * level, and fields of the nested response object through get. It also checks the error codes
 * given for bodies that cannot be read.
 */
package cn.dradaria.accountsdk.http.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParseTest {

    @Test
    public void commonResponseReadsCodeMessageAndResponse() {
        CommonResponse response = CommonResponse.parse(
                "{\"code\":1,\"message\":\"ok\",\"response\":{\"unique_code\":\"u-42\"}}");
        assertEquals(1, response.getErrorCode());
        assertEquals("ok", response.getErrorMessage());
        assertEquals("u-42", response.get("unique_code"));
        // A key missing from the nested object gives null rather than an exception.
        assertNull(response.get("token"));
    }

    @Test
    public void emptyAndMalformedBodiesGiveTheirCodes() {
        // Empty and null bodies give -1 with the fixed network failure message; a body that is not
        // JSON gives -2.
        assertEquals(-1, CommonResponse.parse("").getErrorCode());
        assertEquals("网络请求失败", CommonResponse.parse(null).getErrorMessage());
        assertEquals(-2, StringResponse.parse("{not json").getErrorCode());
    }
}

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
        assertNull(response.get("token"));
    }

    @Test
    public void missingFieldsKeepTheirDefaults() {
        CommonResponse noMessage = CommonResponse.parse("{\"code\":2001,\"response\":{}}");
        assertEquals(2001, noMessage.getErrorCode());
        assertEquals("未知错误(2001)", noMessage.getErrorMessage());

        CommonResponse noResponse = CommonResponse.parse("{\"code\":0,\"message\":\"m\"}");
        assertNull(noResponse.get("unique_code"));

        assertNull(CommonResponse.parse("{\"message\":\"no code\"}"));
    }

    @Test
    public void emptyAndMalformedBodiesGiveTheirCodes() {
        assertEquals(-1, CommonResponse.parse("").getErrorCode());
        assertEquals("网络请求失败", CommonResponse.parse(null).getErrorMessage());
        assertEquals(-2, StringResponse.parse("{not json").getErrorCode());
    }

    @Test
    public void stringAndDataResponsesReadTheirPayloads() {
        StringResponse text = StringResponse.parse("{\"code\":0,\"response\":{\"token_id\":\"t\"}}");
        assertEquals("{\"token_id\":\"t\"}", text.getResponse());

        DataResponse data = DataResponse.parse("{\"code\":0,\"data\":{\"n\":3}}");
        assertEquals(3, data.get("n"));
        DataResponse failed = DataResponse.parse("{\"code\":5,\"message\":\"x\",\"data\":\"err\"}");
        assertNull(failed.get("n"));
        assertEquals("x", failed.getErrorMessage());
    }
}

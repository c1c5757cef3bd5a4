/*
 * Runs WxHttpsRequest against a local WxSignInServer and turns each listener callback into one
 * string. Success gives "ok" with the openid, and failure gives "failed" with the code and
 * message. The first auth call with a code succeeds. Repeating the same code passes the server's
 * errcode 40163 and its message through. A path whose body is not JSON fails with -100090.
 */
package wxrequest;

import static org.junit.Assert.assertEquals;

import com.tencent.qqmini.minigame.opensdk.proxy.IWXRequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import cn.dradaria.neostore.AppContext;
import server.WxSignInServer;

@RunWith(RobolectricTestRunner.class)
public class WxHttpsRequestTest {
    private WxSignInServer backend;
    /**
     * Capacity 1: each answer must be taken before the next request answers, or add throws
     * IllegalStateException.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);

    @Before
    public void setUp() throws Exception {
        ((AppContext) RuntimeEnvironment.getApplication()).onPrivacyAgreed();
        backend = new WxSignInServer();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void errcodeZeroSucceeds_otherErrcodesPassThrough_aBodyThatIsNotJsonFails() throws Exception {
        String auth = backend.url() + "/wx/auth?code=c-1";
        assertEquals("ok wx-open-1", request(auth));
        assertEquals("failed 40163 code been used", request(auth));
        assertEquals("failed -100090 wx response result format json is null", request(backend.url() + "/sns/none"));
    }

    /**
     * run() is called directly on the test thread, and poll waits up to 10 s, giving null if
     * neither callback fired.
     */
    private String request(String url) throws InterruptedException {
        new WxHttpsRequest(url, new IWXRequestListener() {
            @Override
            public void onRequestFailed(int code, String errorMsg) {
                answers.add("failed " + code + " " + errorMsg);
            }

            @Override
            public void onRequestSucceed(JSONObject result) {
                answers.add("ok " + result.optString("openid"));
            }
        }).run();
        return answers.poll(10, TimeUnit.SECONDS);
    }
}

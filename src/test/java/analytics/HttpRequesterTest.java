/*
 * Checks that HttpRequester passes both a non-OK HTTP status and a bad checksum to onError, with
 * the exact messages and in call order.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import statserver.StatServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {

    @Test
    public void nonOkAnswerAndNonZeroCodeAreErrors() throws Exception {
        StatServer server = new StatServer();
        final List<String> errors = new ArrayList<>();
        HttpRequester.ResponseCallback callback = new HttpRequester.ResponseCallback() {
            @Override
            public void onSuccess(int responseCode, JSONObject response) {
                // A success is recorded as well, so an unexpected one makes the list comparison
                // fail.
                errors.add("success " + response);
            }

            @Override
            public void onError(Throwable error, String message) {
                errors.add(message);
            }
        };
        try {
            // The local server does not serve this path, which gives the 404 the assertion
            // expects.
            HttpRequester.postRequest(RuntimeEnvironment.getApplication(), server.baseUrl() + "/stat/none.do",
                    "a=1", callback, 0);
            // The body uploads an empty list with checksum 0, which the server rejects as a
            // mismatch.
            HttpRequester.postRequest(RuntimeEnvironment.getApplication(), server.baseUrl() + "/stat/upload_data.do",
                    "data=%5B%5D&checksum=0", callback, 0);
        } finally {
            server.stop();
        }

        assertEquals(Arrays.asList("response Code=404", "checksum mismatch"), errors);
    }
}

/* Stand-in for the app's Volley fork: j_2.b_2, a listener with a(result) on success and b(error) on failure. */
package com.android.volley;

public final class j_2 {
    private j_2() {
    }

    public interface b_2 {
        void a(Object response);

        void b(VolleyError error);
    }
}

/*
 * Two outcomes of a privacy-policy query: a parsed PrivacyInfo, or failure.
 */
package callback;

import bean.PrivacyInfo;

/**
 * Answer of a query for the latest privacy policy.
 */
public interface PrivacyQueryCallback {
    void onQuerySuccess(PrivacyInfo privacyInfo);

    void onQueryFailed();
}

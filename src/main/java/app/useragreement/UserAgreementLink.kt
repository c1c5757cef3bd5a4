/*
 * Visible text and target URL of one link inside the agreement text.
 */
package app.useragreement

internal data class UserAgreementLink(val linkText: String, val url: String)

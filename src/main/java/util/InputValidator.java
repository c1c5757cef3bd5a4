/*
 * Static regex checks for mobile numbers, e-mails, user names, account ids, passwords and SMS
 * codes; each one returns false for null.
 */
package util;

import java.util.regex.Pattern;

/**
 * Checks of what the user types on the account screens.
 */
public class InputValidator {
    private static final Pattern MOBILE = Pattern.compile("^(\\+?86)?1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * A letter followed by 3 to 39 letters, digits or underscores, so 4 to 40 characters in all.
     */
    private static final Pattern USER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{3,39}$");
    private static final Pattern ACCOUNT_ID = Pattern.compile("^\\d{5,12}$");
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{6}$");

    /**
     * matches() tests the whole string, so the ^ and $ anchors add nothing; null is rejected
     * before a matcher is built.
     */
    private static boolean matches(Pattern pattern, String text) {
        return text != null && pattern.matcher(text).matches();
    }

    /** An 11-digit mainland mobile number, bare or after "+86" or "86". */
    public static boolean isMobileNumber(String text) {
        return matches(MOBILE, text);
    }

    /**
     * Runs the same check as isMobileNumber.
     */
    public static boolean isValidPhoneNumber(String text) {
        return isMobileNumber(text);
    }

    public static boolean isEmail(String text) {
        return matches(EMAIL, text);
    }

    public static boolean isUserName(String text) {
        return matches(USER_NAME, text);
    }

    public static boolean isAccountId(String text) {
        return matches(ACCOUNT_ID, text);
    }

    /** 6 to 16 letters or digits. */
    public static boolean isValidPassword(String text) {
        return matches(PASSWORD, text);
    }

    public static boolean isValidSmsCode(String text) {
        return matches(SMS_CODE, text);
    }
}

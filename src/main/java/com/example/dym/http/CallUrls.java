package com.example.dym.http;

/**
 * Addresses on the app's server. Its base is the system property dym.server when that is set,
 * else the app's fixed address.
 */
public class CallUrls {

    /**
     * Read once when the class loads; setting dym.server later changes nothing. The base must end
     * in a slash.
     */
    private static final String BASE_URL = System.getProperty("dym.server", "https://api.dym.example/");

    /** Where the consultation form is posted. */
    public static final String PFURL1 = BASE_URL + "api/consult/submit";

    public static String getUserAgreement() {
        return BASE_URL + "agreement/user.html";
    }

    public static String getPrivacyPolicyUrl() {
        return BASE_URL + "agreement/privacy.html";
    }
}

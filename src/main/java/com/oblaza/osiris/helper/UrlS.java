package com.oblaza.osiris.helper;

/**
 * The site, the app's backend and their endpoints; the endings follow how the callers append
 * their parameters. The backend here is the stand-in server on this machine.
 */
public class UrlS {

    /**
     * These fields are public and not final, so any code can repoint them at run time.
     */
    public static String domainName = "http://localhost:18631/site/";
    public static String baseUrlDomainName = "http://localhost:18631/api/";
    public static String apiKey = "c30e37dc59c4fd45";

    /**
     * Endpoints ending in "?" take their query string appended directly; registration_device has
     * no "?".
     */
    public static String configname = "config?";
    public static String registration_device = "registerdevice";
    public static String session_validation = "sessionvalidation?";
    public static String cms_api = "cms?";
    public static String tokenLogin = "tokenlogin?";
    public static String device_login = "login?";
    public static String logout = "logout?";
    public static String forgotpassword = "forgotpassword?";

    /**
     * The SDK's app key: 32 lower-case hex characters.
     */
    public static String OTHERLEVEL_KEY_MOBILEQS = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";
}

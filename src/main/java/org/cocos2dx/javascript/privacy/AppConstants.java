/*
 * Holds string constants for the privacy flow: the preference key under which consent is stored,
 * and page and mail addresses, some opened from the consent dialog's links.
 */
package org.cocos2dx.javascript.privacy;

public class AppConstants {
    public static String PRIVACY_AGREED = "privacy_agreed";
    public static String PRIVACY_URL = "http://privacy.example/privacy.html";
    public static String PERSONAL_INFORMATION_URL = "http://privacy.example/personal.html";
    public static String USER_URL = "http://privacy.example/user.html";
    public static String CONTACT_US_URL = "http://contact.example/contactus.html";
    public static String FEEDBACK_MAIL = "feedback@mail.example";

}

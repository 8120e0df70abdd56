/*
 * Notified when the user agrees; true means no permissions remain to request.
 */
package org.cocos2dx.javascript.privacy;

public interface PrivacyListener {

    void onAgreed(boolean granted);
}

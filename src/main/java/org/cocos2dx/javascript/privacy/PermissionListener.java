/*
 * Receives a permission request's outcome: all granted, or which were denied.
 */
package org.cocos2dx.javascript.privacy;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}

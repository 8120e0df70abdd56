/*
 * Runs runtime permission requests for subclass activities and reports the outcome to one stored
 * listener. onRuntimePermissionsAsk keeps the listener, drops already-granted permissions, then
 * either calls onGranted at once or asks the system with request code 1.
 * onRequestPermissionsResult matches that code and reports either all granted or the denied names.
 * A second ask before the first result replaces the listener, so only the latest caller hears
 * back.
 */
package org.cocos2dx.javascript.privacy;

import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {
    private PermissionListener permissionListener;

    public void onRuntimePermissionsAsk(String[] permissions, PermissionListener listener) {
        this.permissionListener = listener;
        List<String> deniedPermissions = new ArrayList<>();

        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(perm);
            }
        }

        if (deniedPermissions.isEmpty()) {
            listener.onGranted();
        } else {
            // Only missing permissions are requested: asking for camera and storage with camera
            // already granted requests storage alone.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }

    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            List<String> deniedPermissions = new ArrayList<>();
            // An empty result array calls neither listener method.
            if (grantResults.length > 0) {
                for(int i = 0; i < grantResults.length; ++i) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    }
                }

                if (deniedPermissions.isEmpty()) {
                    this.permissionListener.onGranted();
                } else {
                    this.permissionListener.onDenied(deniedPermissions);
                }
            }
        }

    }

    /**
     * Returns false below API 23 without checking, because the && short-circuits.
     */
    protected boolean isPermissionDenied(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }
}

/*
 * Tests the permission dialog on a Robolectric BaseActivity. Setup shows the dialog with a camera
 * item and a two-permission location item, and records each listener callback as a string. The
 * tests check the rendered rows and that swapping the adapter data redraws the list. They also
 * check that agreeing closes the dialog and requests only the permissions not yet granted, or
 * reports granted at once when none are missing.
 */
package org.cocos2dx.javascript.privacy;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.keann.pulltongue.vivo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestDialogTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;
    private static final String CAMERA = Manifest.permission.CAMERA;

    private BaseActivity activity;
    private PermissionRequestDialog dialog;
    /**
     * Callbacks append here in the order they arrive, so assertions cover both which callback
     * fired and the sequence.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void showDialog() {
        this.activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ArrayList<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem("相机", "用于拍照", Collections.singletonList(CAMERA)));
        items.add(new PermissionItem("位置", "用于推荐附近玩家", Arrays.asList(FINE, COARSE)));
        this.dialog = PermissionRequestDialog.instance(items);
        this.dialog.setPermissionListener(new PermissionListener() {
            @Override
            public void onGranted() {
                results.add("granted");
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                results.add("denied " + deniedPermissions);
            }
        });
        this.dialog.show(this.activity.getSupportFragmentManager(), "permission");
        // Runs the queued fragment transaction so the dialog exists and is laid out before any
        // test touches it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rowText(RecyclerView list, int position, int id) {
        // The child index is the row at that position on screen; a missing row gives a null child
        // and this throws.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsPermissionItems() {
        RecyclerView list = this.dialog.getDialog().findViewById(R.id.permission_list);
        assertEquals(View.VISIBLE, this.dialog.getDialog().findViewById(R.id.permission_desc_title).getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals("相机", rowText(list, 0, R.id.permission_title));
        assertEquals("用于推荐附近玩家", rowText(list, 1, R.id.permission_desc));

        ((PermissionAdapter) list.getAdapter()).setNewPermissions(Collections.singletonList(
                new PermissionItem("存储", "用于保存进度", Collections.singletonList(FINE))));
        // Idle runs the pending relayout, after which the single new row has replaced both old
        // ones.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        assertEquals("存储", rowText(list, 0, R.id.permission_title));
    }

    @Test
    public void agreeAsksOnlyMissingPermissions() {
        // Camera is granted first, so only the two location permissions are still missing.
        shadowOf(this.activity.getApplication()).grantPermissions(CAMERA);
        assertFalse(this.activity.isPermissionDenied(CAMERA));
        assertTrue(this.activity.isPermissionDenied(FINE));
        this.dialog.getDialog().findViewById(R.id.grant_permissions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(this.dialog.getDialog());

        ShadowActivity.PermissionsRequest request = shadowOf(this.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{FINE, COARSE}, request.requestedPermissions);
        // The first result grants FINE (0) and denies COARSE (-1), which gives onDenied with only
        // COARSE. The second grants both, which gives onGranted.
        this.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, -1});
        this.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        assertEquals(Arrays.asList("denied [" + COARSE + "]", "granted"), this.results);
    }

    @Test
    public void agreeWithAllGrantedAsksNothing() {
        shadowOf(this.activity.getApplication()).grantPermissions(CAMERA, FINE, COARSE);
        this.dialog.getDialog().findViewById(R.id.grant_permissions).performClick();
        // With nothing missing, no system request is made and onGranted runs at once, even before
        // any looper idle.
        assertNull(shadowOf(this.activity).getLastRequestedPermission());
        assertEquals(Collections.singletonList("granted"), this.results);
    }
}

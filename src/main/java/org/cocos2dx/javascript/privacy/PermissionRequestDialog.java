/*
 * Shows a non-cancelable consent dialog that lists the permissions to be asked for, links to
 * policy pages, and offers agree and exit buttons. It is built through instance(), which puts the
 * items into the fragment arguments; onCreateView reads them back and onViewCreated wires the
 * list, links and buttons. Agreeing first tells the privacy listener whether there was nothing to
 * request, then hands the collected permission names and the permission listener to the host
 * BaseActivity before dismissing. Disagreeing ends the process. Both listeners are set on the
 * instance by the caller and are not stored in the arguments.
 */
package org.cocos2dx.javascript.privacy;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.keann.pulltongue.vivo.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestDialog extends DialogFragment {

    private View           mDialogView;
    private TextView  dialogTitle;
    private TextView  dialogLinks;
    private TextView  grantPermissions;
    private TextView  disagreeAndExit;
    private TextView  permissionDescTitle;
    /**
     * Read from the "permissions" argument in onCreateView; stays null without arguments, which
     * gives an empty list and a hidden description heading.
     */
    private List<PermissionItem>          permissionItems;
    private PermissionAdapter             permissionAdapter;
    private RecyclerView                  permissionList;
    private PermissionListener            permissionListener;
    private PrivacyListener               privacyListener;

    public PermissionRequestDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int theme;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            theme = android.R.style.Theme_Material_Dialog_Alert;
        } else {
            theme = android.R.style.Holo_Light_ButtonBar_AlertDialog;
        }
        setStyle(STYLE_NO_FRAME, theme);
        // getDialog returns null when the fragment is shown embedded instead of as a dialog, hence
        // these checks.
        if (getDialog() != null) {
            getDialog().setCancelable(false);
            getDialog().setCanceledOnTouchOutside(false);
        }
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (getArguments() != null) {
            permissionItems = getArguments().getParcelableArrayList("permissions");
        }
        mDialogView = inflater.inflate(R.layout.permission_request_dialog, container, false);
        return mDialogView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the items read in onCreateView, which the fragment lifecycle runs before this
        // method.
        permissionAdapter = new PermissionAdapter(permissionItems);

        dialogTitle = mDialogView.findViewById(R.id.dialog_title);
        dialogLinks = mDialogView.findViewById(R.id.dialog_links);
        grantPermissions = mDialogView.findViewById(R.id.grant_permissions);
        disagreeAndExit = mDialogView.findViewById(R.id.disagree_exit);
        permissionDescTitle = mDialogView.findViewById(R.id.permission_desc_title);
        permissionList = mDialogView.findViewById(R.id.permission_list);
        permissionList.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        permissionList.setAdapter(permissionAdapter);
        dialogTitle.setText(requireContext().getResources().getString(R.string.app_name));
        // Joins seven string resources and records offsets around the second, fourth and sixth
        // pieces for links. For example, with part1 of 10 chars and part2 of 8, the privacy link
        // covers offsets 10 to 18, end excluded.
        SpannableStringBuilder spannableLinks = new SpannableStringBuilder();
        spannableLinks.append(requireContext().getString(R.string.permission_part1));
        int part2Start = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_part2));
        int part2End = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_append2));
        int append1Start = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_append1));
        int append1End = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_part3));
        int part4Start = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_part4));
        int part4End = spannableLinks.length();
        spannableLinks.append(requireContext().getString(R.string.permission_part5));



        ClickableSpan  privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrl(AppConstants.PRIVACY_URL);
            }
        };

        ClickableSpan  personalInfoSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrl(AppConstants.PERSONAL_INFORMATION_URL);
            }
        };

        // Each range needs its own span objects, because setting one span object at a second range
        // moves it rather than copying it.
        ForegroundColorSpan   personalInfoColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.theme_color));
        ForegroundColorSpan   privacyColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.theme_color));

        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUrl(AppConstants.USER_URL);
            }
        };
        ForegroundColorSpan   userColorSpan = new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.theme_color));

        // The inclusive or exclusive start flag only matters if text is later inserted at a span's
        // edge; the string is complete here, so both flags behave alike.
        spannableLinks.setSpan(privacySpan, part2Start, part2End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableLinks.setSpan(privacyColorSpan, part2Start, part2End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableLinks.setSpan(personalInfoSpan, append1Start, append1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableLinks.setSpan(personalInfoColorSpan, append1Start, append1End, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableLinks.setSpan(userSpan, part4Start, part4End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableLinks.setSpan(userColorSpan, part4Start, part4End, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        dialogLinks.setText(spannableLinks);
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        dialogLinks.setMovementMethod(LinkMovementMethod.getInstance());


        grantPermissions.setText(R.string.permission_dialog_granted);
        disagreeAndExit.setText(R.string.permission_dialog_disagree);

        // The heading above the list shows only when there are items to describe.
        if (permissionItems != null && !permissionItems.isEmpty()) {
            permissionDescTitle.setVisibility(View.VISIBLE);
        } else {
            permissionDescTitle.setVisibility(View.GONE);
        }

        grantPermissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onAgreed gets true when there is nothing to request, letting the caller continue
                // at once instead of waiting for the permission listener.
                if (privacyListener != null) {
                    privacyListener.onAgreed(permissionItems == null || permissionItems.isEmpty());
                }
                toPermissionsGrant(permissionListener);
            }
        });

        disagreeAndExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // System.exit(0) ends the whole process, so refusing consent leaves nothing
                // running.
                dismiss();
                System.exit(0);
            }
        });
    }


    /**
     * Flattens every item's permission names into one array in list order, duplicates kept, and
     * hands it with the listener to the host activity. With no items, or with a host that is not a
     * BaseActivity, nothing is requested and the listener is never called. The dialog is dismissed
     * either way.
     */
    private void toPermissionsGrant(PermissionListener listener) {
        List<String> permissions = new ArrayList<>();
        if (permissionItems != null && permissionItems.size() > 0) {
            for (PermissionItem item : permissionItems) {
                permissions.addAll(item.getPermissionList());
            }
            String[] permissionsArr = new String[permissions.size()];
            for (int i = 0; i < permissions.size(); i++) {
                permissionsArr[i] = permissions.get(i);
            }
            if (requireActivity() instanceof BaseActivity) {
                ((BaseActivity) requireActivity()).onRuntimePermissionsAsk(permissionsArr, listener);
            }
        }
        getDialog().dismiss();
    }

    /**
     * NEW_TASK starts the viewer in its own task; startActivity throws ActivityNotFoundException
     * when no installed app handles the address.
     */
    private void openUrl(String url){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Read when the agree button is tapped, so it must be set before the dialog is shown.
     */
    public void setPermissionListener(PermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }

    /**
     * Also read on the agree tap; when it is null, agreement is not reported.
     */
    public void setPrivacyListener(PrivacyListener privacyListener) {
        this.privacyListener = privacyListener;
    }

    /**
     * Sizes the window to 90% of screen width, with wrapped height, centred; for example, 1080 px
     * gives (int)(1080 * 0.9) = 972 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
            params.width = (int) (metrics.widthPixels * 0.9);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
        }
    }

    /**
     * Use this factory rather than the constructor: the items travel in the arguments, which
     * onCreateView reads back, and setCancelable(false) stops back presses from closing the
     * dialog.
     */
    public static PermissionRequestDialog instance(ArrayList<PermissionItem> permissions) {
        PermissionRequestDialog dialog = new PermissionRequestDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("permissions", permissions);
        dialog.setArguments(args);
        dialog.setCancelable(false);
        return dialog;
    }

}

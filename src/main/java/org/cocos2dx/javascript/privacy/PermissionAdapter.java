/*
 * Feeds a list of PermissionItem entries into a RecyclerView, one row per item showing its title
 * and description. The list reference is held as given; setNewPermissions swaps it and redraws
 * every row, and a null list yields zero rows.
 */
package org.cocos2dx.javascript.privacy;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.keann.pulltongue.vivo.R;

import java.util.List;

public class PermissionAdapter extends RecyclerView.Adapter<PermissionAdapter.PermissionHolder> {
    private List<PermissionItem> permissions;

    public PermissionAdapter(List<PermissionItem> permissions) {
        this.permissions = permissions;
    }

    public void setNewPermissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        this.notifyDataSetChanged();
    }

    @NonNull
    public PermissionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the row's layout params resolve against it.
        return new PermissionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_permission_item, parent, false));
    }

    public void onBindViewHolder(@NonNull PermissionHolder holder, int position) {
        // Bind positions stay below getItemCount, so the list is non-null here.
        PermissionItem item = this.permissions.get(position);
        holder.permissionTitle.setText(item.getPermissionTitle());
        holder.permissionDesc.setText(item.getPermissionDescription());
    }

    public int getItemCount() {
        return this.permissions == null ? 0 : this.permissions.size();
    }

    /**
     * Looks up the two text views once per row, so each bind skips the view-tree search.
     */
    class PermissionHolder extends RecyclerView.ViewHolder {
        private TextView permissionTitle;
        private TextView permissionDesc;

        PermissionHolder(View view) {
            super(view);
            this.permissionTitle = view.findViewById(R.id.permission_title);
            this.permissionDesc = view.findViewById(R.id.permission_desc);
        }
    }
}

/*
 * Carries one dialog row's title, explanation and permission names across a Parcel. The Parcel
 * constructor must read fields in the same order that writeToParcel writes them: title,
 * description, then list.
 */
package org.cocos2dx.javascript.privacy;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 弹窗中展示的一组权限：标题、说明以及对应的系统权限名
 */
public class PermissionItem implements Parcelable {
    private String permissionTitle;
    private String permissionDescription;
    private List<String> permissionList;

    public PermissionItem(String permissionTitle, String permissionDescription, List<String> permissionList) {
        this.permissionTitle = permissionTitle;
        this.permissionDescription = permissionDescription;
        this.permissionList = permissionList;
    }

    /**
     * createStringArrayList returns a new ArrayList, so a singleton or fixed-size list comes back
     * mutable; a null list, written as length -1, comes back null.
     */
    protected PermissionItem(Parcel in) {
        this(in.readString(), in.readString(), in.createStringArrayList());
    }

    public String getPermissionTitle() {
        return this.permissionTitle;
    }

    public String getPermissionDescription() {
        return this.permissionDescription;
    }

    /**
     * Returns the stored list itself, so any change to it also changes this item.
     */
    public List<String> getPermissionList() {
        return this.permissionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.permissionTitle);
        dest.writeString(this.permissionDescription);
        dest.writeStringList(this.permissionList);
    }

    public static final Creator<PermissionItem> CREATOR = new Creator<PermissionItem>() {
        @Override
        public PermissionItem createFromParcel(Parcel in) {
            return new PermissionItem(in);
        }

        @Override
        public PermissionItem[] newArray(int size) {
            return new PermissionItem[size];
        }
    };
}

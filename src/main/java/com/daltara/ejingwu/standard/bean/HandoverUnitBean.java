/*
 * Holds a handover target unit and its sub-departments. Only SubDeptsBean is Parcelable, so a
 * chosen sub-department can go into an Intent while the unit itself cannot.
 */
package com.daltara.ejingwu.standard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 可移交的单位（公安局）及其下属部门
 */
public class HandoverUnitBean {
    private String name;
    private List<SubDeptsBean> subDepts;

    public String getName() {
        return name;
    }

    public List<SubDeptsBean> getSubDepts() {
        return subDepts;
    }

    /**
     * 下属部门，经 Intent 传给移交页面
     */
    public static class SubDeptsBean implements Parcelable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written id first, then name. createFromParcel reads them back in the same
            // order, and any change to one order must be mirrored in the other or the two values
            // swap.
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Creator<SubDeptsBean> CREATOR = new Creator<SubDeptsBean>() {
            @Override
            public SubDeptsBean createFromParcel(Parcel source) {
                // Uses the implicit no-argument constructor and assigns the private fields
                // directly, which compiles because CREATOR is nested inside the class.
                SubDeptsBean bean = new SubDeptsBean();
                bean.id = source.readString();
                bean.name = source.readString();
                return bean;
            }

            @Override
            public SubDeptsBean[] newArray(int size) {
                return new SubDeptsBean[size];
            }
        };
    }
}

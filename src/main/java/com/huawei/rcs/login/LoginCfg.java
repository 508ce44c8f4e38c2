/*
 * Carries three login flags and lets them pass between processes or components as a Parcel.
 * writeToParcel and the private Parcel constructor must keep the same field order, since each
 * field travels as its own one-element boolean array.
 */
package com.huawei.rcs.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginCfg implements Parcelable {

    public boolean isRememberPassword;
    public boolean isAutoLogin;
    public boolean isVerified;

    public static final Parcelable.Creator<LoginCfg> CREATOR = new Parcelable.Creator<LoginCfg>() {

        @Override
        public LoginCfg createFromParcel(Parcel source) {
            return new LoginCfg(source);
        }

        @Override
        public LoginCfg[] newArray(int size) {
            return new LoginCfg[size];
        }

    };

    public LoginCfg() {
    }

    private LoginCfg(Parcel source) {
        // One array is reused for all three reads, and each value is copied out before the next
        // read overwrites it. Its length of one must match what writeToParcel wrote.
        boolean[] array = new boolean[1];
        source.readBooleanArray(array);
        this.isRememberPassword = array[0];
        source.readBooleanArray(array);
        this.isAutoLogin = array[0];
        source.readBooleanArray(array);
        this.isVerified = array[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        boolean[] array = new boolean[1];
        array[0] = this.isRememberPassword;
        dest.writeBooleanArray(array);
        array[0] = this.isAutoLogin;
        dest.writeBooleanArray(array);
        array[0] = this.isVerified;
        dest.writeBooleanArray(array);
    }
}

/*
 * Parcelable holder for a function type, name and link. The Parcel constructor reads an int and
 * then two strings, in the same order writeToParcel writes them, and CREATOR rebuilds instances
 * from that layout.
 */
package com.vivo.browser.drasanix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class AtomicFunctionLinkBO implements Parcelable {
    private int functionType;
    private String functionName;
    private String functionLink;

    public int getFunctionType() {
        return functionType;
    }

    public String getFunctionName() {
        return functionName;
    }

    public String getFunctionLink() {
        return functionLink;
    }

    public void setFunctionLink(String functionLink) {
        this.functionLink = functionLink;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }

    /**
     * The read order must match writeToParcel, or fields come back misaligned. No other
     * constructor is declared, so instances come only from a Parcel.
     */
    public AtomicFunctionLinkBO(Parcel in) {
        functionType = in.readInt();
        functionName = in.readString();
        functionLink = in.readString();
    }

    /**
     * A raw Creator returning Object. newArray still builds an AtomicFunctionLinkBO[], so typed
     * arrays work.
     */
    public static final Creator<AtomicFunctionLinkBO> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new AtomicFunctionLinkBO(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new AtomicFunctionLinkBO[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(functionType);
        dest.writeString(functionName);
        dest.writeString(functionLink);
    }

    @Override
    public String toString() {
        return "AtomicFunctionLinkBO{" +
                "functionType=" + functionType +
                ", functionName='" + functionName + '\'' +
                ", functionLink='" + functionLink + '\'' +
                '}';
    }
}

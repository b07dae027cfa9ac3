/*
 * A live-room record whose whole object graph, Host and Lbs included, goes through Java
 * serialization whenever it is parcelled. One form therefore serves both Parcelable and
 * Serializable uses. Fields are public and can also be read through the few getters.
 */
package com.example.basebean.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A live room as the lists show it: its anchor, where the anchor is, the stream and the badges.
 * It travels in extras both as a Parcelable and inside Serializable lists; the parcel carries
 * its serialized form.
 */
public class LiveModel implements Parcelable, Serializable {

    public Host host;
    public Lbs lbs;
    public String avRoomId;
    public String cover;
    public String coverFrame;
    /** "1" while the anchor is live, "0" once the live has ended. */
    public String online_live;
    public String watchCount;
    public boolean isSecret;
    public int is_push;
    public int is_on_pk;
    public int is_activity;
    public int red_package_num;
    public int starLevel;
    public int room_type;
    public int order_num;
    public String steamurl;
    public List<String> smallSteamurl;

    public Host getHost() {
        return host;
    }

    public Lbs getLbs() {
        return lbs;
    }

    public int getIs_on_pk() {
        return is_on_pk;
    }

    public int getRed_package_num() {
        return red_package_num;
    }

    public List<String> getSmallSteamurl() {
        return smallSteamurl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object, so every field type, including the list behind smallSteamurl,
        // must be serializable or the write throws.
        dest.writeSerializable(this);
    }

    /**
     * Android finds this public static field by name to rebuild instances.
     */
    public static final Creator<LiveModel> CREATOR = new Creator<LiveModel>() {
        @Override
        public LiveModel createFromParcel(Parcel source) {
            // Returns the deserialized result, a new object and not the one that was written.
            return (LiveModel) source.readSerializable();
        }

        @Override
        public LiveModel[] newArray(int size) {
            return new LiveModel[size];
        }
    };

    /**
     * The anchor's identity; NearbyModel reuses this type.
     */
    public static class Host implements Serializable {
        public String uid;
        public String username;
        public String avatar;

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Serializable as well, because the parent's serialized form includes it.
     */
    public static class Lbs implements Serializable {
        public String address;

        public String getAddress() {
            return address;
        }
    }
}

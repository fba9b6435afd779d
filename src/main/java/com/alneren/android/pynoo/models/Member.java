/*
 * Keeps the signed-in member as one process-wide instance backed by a file named "Member".
 * getInstance loads it once, saveMemberInfo replaces it from a server JSON reply, and
 * clearUserInfo resets both the file and the cache. Auto-login is kept apart, in preferences, and
 * survives clearUserInfo.
 */
package com.alneren.android.pynoo.models;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.alneren.android.pynoo.models.base.ICGson;
import com.alneren.android.pynoo.utils.FileUtil;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Pref;

import java.io.Serializable;

import org.json.JSONObject;

public class Member implements Serializable {
    public static String TAG = LogTagFactory.tagName(Member.class);

    public static Member mInstance;
    /**
     * Loads lazily: the first call reads the file, falls back to a blank Member when that yields
     * null, and caches the result. The context is not read, so null is accepted, which savePassW
     * relies on.
     */
    public static Member getInstance(Context context) {
        if (mInstance == null) {
            mInstance = (Member) FileUtil.getFileObj("Member");
            if (mInstance == null) {
                mInstance = new Member();
            }
        }

        return mInstance;
    }

    /**
     * Gson maps these JSON keys onto the fields; the unannotated is_identification and password
     * keep their own names.
     */
    @SerializedName("session_id") public String sessionId = "";
    @SerializedName("member_id") public int memberId;
    @SerializedName("name") public String username = "";
    @SerializedName("is_binding") public boolean isBinding;
    public boolean is_identification;
    public String password = "";

    public Member() {
    }

    public void saveMemberInfo(JSONObject json) {
        // The reply is parsed into a new object, not this one. This instance's username and
        // password then overwrite whatever the JSON held, before the write, so the file keeps the
        // stored credentials.
        Member temp = ICGson.getInstance().fromJson(json.toString(), Member.class);

        temp.setUsername(username);
        temp.setPassword(password);
        FileUtil.saveToFile(temp, "Member");

        // The cache is replaced only after saving, so later getInstance calls return the parsed
        // member.
        mInstance = temp;
    }

    public void clearUserInfo() {
        FileUtil.saveToFile(new Member(), "Member");
        // Nulling the cache makes the next getInstance read the file again, which now holds a
        // blank Member.
        mInstance = null;
    }

    /**
     * Sets the fields on the cached instance only; the file picks them up at the next
     * saveMemberInfo.
     */
    public void savePassW(String userName, String psW) {
        Member.getInstance(null).setUsername(userName);
        Member.getInstance(null).setPassword(psW);
    }

    public boolean isAutoLogin(Context context) {
        return Pref.getBoolean("member.autoLogin", false, context);
    }

    public void setAutoLogin(Context context, boolean b) {
        Pref.saveBoolean("member.autoLogin", b, context);
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }


    public boolean isIs_identification() {
        return is_identification;
    }

    public void setIs_identification(boolean is_identification) {
        this.is_identification = is_identification;
    }
}

/*
 * A plain holder for a user's uid and VIP info. Both stay null until assigned.
 */
package com.obbedex.services.external.hex;

/**
 * A signed-in SDK user.
 */
public class UserModel {

    public String uid;
    public VipInfo vipInfo;

    public String getUid() {
        return uid;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public static class VipInfo {
        public int level;

        public int getLevel() {
            return level;
        }
    }
}

/*
 * Keeps one shared registry of signed-in users, keyed by uid, together with the current user's id
 * and game account. Every method holds the instance lock, so readers on any thread see a matching
 * user and account.
 */
package com.obbedex.services.external.hex;

import java.util.HashMap;

/**
 * The SDK's users: the ones signed in on this device, the current one and its game account.
 */
public class UserManager {

    private static final UserManager INSTANCE = new UserManager();

    private final HashMap<String, UserModel> users = new HashMap<>();
    private String currentUserId;
    /**
     * setCurrentUser replaces this together with currentUserId, never on its own.
     */
    private GameAccount gameAccount;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * Makes the user the current one (null: nobody is signed in) with its game account.
     */
    public synchronized void setCurrentUser(UserModel user, GameAccount account) {
        if (user != null) {
            users.put(user.getUid(), user);
        }
        // Signing out clears only the current id. The user stays in the map, so getUser still
        // finds it by uid.
        currentUserId = user == null ? null : user.getUid();
        gameAccount = account;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized UserModel getUser(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized GameAccount getGameAccount() {
        return gameAccount;
    }

    public static class GameAccount {
        public String gameUid;

        public String getGameUid() {
            return gameUid;
        }
    }
}

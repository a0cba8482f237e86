/*
 * Keeps the logged-in user's session in one process-wide instance: token, profile and unread
 * counts. The token and profile are restored from SharedPrefsHelper when the instance is first
 * created and written back under their class simple names, so they survive restarts; unread counts
 * live only in memory. Setting a token registers the push alias for its uuid. Logout removes the
 * alias, clears the stored state, calls RongIMHelper's logout and posts LogoutEvent on RxBus. The
 * profile and remind-count setters post events so screens can refresh.
 */
package com.vellatra.sq.others;

import com.vellatra.sq.Shequ;
import com.vellatra.sq.data.models.UnreadRemindCount;
import com.vellatra.sq.data.models.UserProfile;
import com.vellatra.sq.data.models.UserToken;
import com.vellatra.sq.events.LogoutEvent;
import com.vellatra.sq.events.ProfileUpdatedEvent;
import com.vellatra.sq.events.UnreadRemindCountUpdatedEvent;
import com.vellatra.sq.push.PushHelper;
import com.vellatra.sq.util.RxBus;
import com.vellatra.sq.util.SharedPrefsHelper;

public class UserSession {
    private static UserSession instance;
    private UserToken token;
    private UserProfile profile;
    private UnreadRemindCount unreadRemindCount;
    public String sharedPostUuid;
    private int unreadMessageCount = 0;

    public static UserSession getInstance() {
        // Created lazily on the first call.
        if (instance == null){
            instance = new UserSession();
        }
        return instance;
    }

    private UserSession() {
        token = SharedPrefsHelper.getInstance().getObject(UserToken.class.getSimpleName(), UserToken.class);
        // A restored token registers its push alias again, so push keeps targeting this user after
        // a restart.
        if (token != null) PushHelper.setAlias(Shequ.getInstance().getApplicationContext(), token.getUuid());
        profile = SharedPrefsHelper.getInstance().getObject(UserProfile.class.getSimpleName(), UserProfile.class);
    }

    public boolean isLoggedIn() {
        // Logged-in state depends on the token alone; a stored profile without a token still
        // counts as logged out.
        return token != null;
    }

    public void logout() {
        // The alias is removed with the token's uuid before the token is cleared.
        PushHelper.unsetAlias(Shequ.getInstance().getApplicationContext(), token.getUuid());
        token = null;
        profile = null;
        unreadRemindCount = null;

        // Removing the stored entries keeps the next launch from restoring this session.
        SharedPrefsHelper.getInstance().remove(UserToken.class.getSimpleName());
        SharedPrefsHelper.getInstance().remove(UserProfile.class.getSimpleName());

        RongIMHelper.getInstance().logout();

        // Posted last, after all state is cleared, so listeners already see the logged-out
        // session.
        RxBus.post(new LogoutEvent());
    }

    /**
     * 判断某id是否为自己
     * @return 当前用户是否为自己
     */
    public boolean isCurrentUser(int id) {
        // Compares against the profile id, so this is false while no profile is stored, even when
        // a token exists.
        return profile != null && profile.getId() == id;
    }

    public boolean isCurrentUuid(String uuid) {
        return isLoggedIn() && token.getUuid().equals(uuid);
    }

    public UserToken getToken() {
        return token;
    }

    public void setToken(UserToken newToken) {
        token = newToken;
        PushHelper.setAlias(Shequ.getInstance().getApplicationContext(), newToken.getUuid());
        SharedPrefsHelper.getInstance().putObject(UserToken.class.getSimpleName(), newToken);
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setProfile(UserProfile newProfile) {
        saveProfile(newProfile, true);
    }

    /**
     * emitEvent false stores and persists the profile without notifying listeners.
     */
    public void saveProfile(UserProfile newProfile, boolean emitEvent) {
        profile = newProfile;
        SharedPrefsHelper.getInstance().putObject(UserProfile.class.getSimpleName(), newProfile);
        if (emitEvent) {
            RxBus.post(new ProfileUpdatedEvent());
        }
    }

    /**
     * With a follow count of 5, increment true stores 6 and false stores 4; setProfile then
     * persists it and posts ProfileUpdatedEvent.
     */
    public void updateFollowCount(boolean increment) {
        int count = profile.getFollowCount();
        profile.setFollowCount(increment ? ++count : --count);
        setProfile(profile);
    }

    public UnreadRemindCount getUnreadRemindCount() {
        return unreadRemindCount;
    }

    public void setUnreadRemindCount(UnreadRemindCount unreadRemindCount) {
        saveUnreadRemindCount(unreadRemindCount, true);
    }

    /**
     * Kept only in memory; emitEvent false skips UnreadRemindCountUpdatedEvent.
     */
    public void saveUnreadRemindCount(UnreadRemindCount unreadRemindCount, boolean emitEvent) {
        this.unreadRemindCount = unreadRemindCount;
        if (emitEvent) {
            RxBus.post(new UnreadRemindCountUpdatedEvent());
        }
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * Neither persisted nor announced through an event.
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
}

package common;

import entity.User;

/**
 * The user who logged in, and the rights of that user's group.
 */
public class LoginInfo {

    private static User user;

    public static User getUser() {
        return user;
    }

    public static void setUser(User user) {
        LoginInfo.user = user;
    }

    /**
     * True when a line of the user's group rights (one right a line) equals the given right, for
     * example "Check Voucher - Approve".
     */
    public static boolean hasRights(String right) {
        if (user == null || user.getUsergroupID() == null || user.getUsergroupID().getRights() == null) {
            return false;
        }
        for (String line : user.getUsergroupID().getRights().split("\\r?\\n")) {
            if (line.trim().equals(right)) {
                return true;
            }
        }
        return false;
    }
}

// Stand-in for the missing stone.utils.Stone of the card-terminal SDK, written from its callers.
package stone.utils;

import stone.user.UserModel;

public class Stone {
    public static boolean isDeveloper(UserModel userModel) { return GlobalInformations.isDeveloper(userModel); }
}

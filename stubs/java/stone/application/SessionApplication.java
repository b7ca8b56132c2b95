// Stand-in for the missing stone.application.SessionApplication of the card-terminal SDK, written from its callers.
package stone.application;

import android.app.Activity;
import java.util.ArrayList;
import java.util.List;
import stone.user.UserModel;

public class SessionApplication {
    private List<UserModel> userModelList = new ArrayList<>();
    /**
     * The activity is ignored and the list stays empty, where the SDK lists the activated users.
     */
    public SessionApplication(Activity activity) { }
    public List<UserModel> getUserModelList() { return userModelList; }
}

/*
 * Loads saved merchant records when the SDK starts. init decrypts merchant_info.txt through
 * ApplicationCache and installs a new SessionApplication in GlobalInformations. It then wraps each
 * record as a User (code 0) or Partner (code 1) in the session's user list and returns the raw
 * list.
 */
package stone.application;

import android.app.Activity;
import android.util.Log;

import java.util.List;

import stone.cache.ApplicationCache;
import stone.user.Partner;
import stone.user.User;
import stone.user.UserModel;
import stone.utils.GlobalInformations;

/**
 * Class that must be initialized to enable the use of the SDK. When you initiate, it will return the merchant info
 * saved previously.
 */
public class StoneStart {

	public static List<UserModel> init(Activity context) {

		if (context != null) {
			ApplicationCache applicationCache = new ApplicationCache(
					context);
			List<UserModel> userModelList = applicationCache.decryptFileJSON("merchant_info.txt");
			// The session is set before the null check, so it exists even when no stored records
			// are found.
			GlobalInformations.sessionApplication = new SessionApplication(context);
			if (userModelList == null){
				return null;
			}
			for (int i = 0; i < userModelList.size(); i++){
				// Records with any other user code are returned but not added to the session.
				if (userModelList.get(i).getUserCode() == 0){
					User user = new User(userModelList.get(i));
					GlobalInformations.sessionApplication.getUserModelList().add(user);
				}if (userModelList.get(i).getUserCode() == 1){
					Partner user = new Partner(userModelList.get(i));
					GlobalInformations.sessionApplication.getUserModelList().add(user);
				}
			}
			return userModelList;

		} else {
			Log.e("StoneSDK",
					"StoneStart init > Your activity is null, please, check that. Returning null");
			return null;
		}
	}

	public StoneStart() {

	}

}

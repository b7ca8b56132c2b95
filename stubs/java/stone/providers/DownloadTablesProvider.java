// Stand-in for the missing stone.providers.DownloadTablesProvider of the card-terminal SDK, written from its callers.
package stone.providers;

import android.app.Activity;
import stone.user.UserModel;
import stone.utils.RequestAsyncTaskAbstract;

public class DownloadTablesProvider extends RequestAsyncTaskAbstract {
    public DownloadTablesProvider(Activity activity, UserModel userModel) { super(activity); }
}

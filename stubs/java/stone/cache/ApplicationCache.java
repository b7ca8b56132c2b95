// Stand-in for the missing stone.cache.ApplicationCache of the card-terminal SDK, written from its callers: the cached files are kept in memory.
package stone.cache;

import android.content.Context;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import stone.user.UserModel;

public class ApplicationCache {
    private static final Map<String, Object> files = Collections.synchronizedMap(new HashMap<String, Object>());
    public ApplicationCache(Context context) { }
    public boolean checkIfCacheExists(String name) { return files.containsKey(name); }
    public boolean checkIfHasTables() { return files.containsKey("aid.txt") && files.containsKey("capk.txt"); }
    public String readArchiveFromCache(String name) { Object o = files.get(name); return o == null ? null : o.toString(); }
    public String decryptFile(String name) { return readArchiveFromCache(name); }
    @SuppressWarnings("unchecked")
    public List<UserModel> decryptFileJSON(String name) { return (List<UserModel>) files.get(name); }
    public void deleteFile(String name) { files.remove(name); }
    public void saveObject(String name, String content) { files.put(name, content); }
    public void saveObjectEncrypted(String name, String content) { files.put(name, content); }
    public void saveObjectEncryptedJSON(List<UserModel> models) { files.put("merchant_info.txt", models); }
}

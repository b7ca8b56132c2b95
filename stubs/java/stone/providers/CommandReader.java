// Stand-in for the missing stone.providers.CommandReader of the card-terminal SDK, written from its callers: no pinpad is there to answer.
package stone.providers;

import android.content.Context;
import java.io.InputStream;
import java.io.OutputStream;
import stone.providers.commands.CommandResponseAbstract;

public class CommandReader {
    private int timeOut;
    public CommandReader(Context context, InputStream inputStream, OutputStream outputStream) { }
    public void changeDefaultTimeOutReader(int timeOut) { this.timeOut = timeOut; }
    public void returnToDefaultTimeOut() { timeOut = 0; }
    public CommandResponseAbstract getResponse() { throw new IllegalStateException("No pinpad answers in this build"); }
}

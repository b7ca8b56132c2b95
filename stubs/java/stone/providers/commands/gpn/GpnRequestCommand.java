// Stand-in for the missing stone.providers.commands.gpn.GpnRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.gpn;

import java.util.ArrayList;
import java.util.List;
import stone.providers.commands.CommandRequestAbstract;

public class GpnRequestCommand extends CommandRequestAbstract {
    public List<GpnEntry> entreisList = new ArrayList<>();
    public GpnRequestCommand() {
        commandId = "GPN";
        addStringAtCommand(commandId);
    }
    public void setMethod(long method) { addStringAtCommand(String.valueOf(method)); }
    public void setKeydix(long keydix) { addStringAtCommand(String.valueOf(keydix)); }
    public void setWkenc(String wkenc) { addStringAtCommand(wkenc); }
    public void setPan(String pan) { addStringAtCommand(pan); }
}

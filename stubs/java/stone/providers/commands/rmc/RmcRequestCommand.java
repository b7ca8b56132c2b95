// Stand-in for the missing stone.providers.commands.rmc.RmcRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.rmc;

import stone.providers.commands.CommandRequestAbstract;

public class RmcRequestCommand extends CommandRequestAbstract {
    public RmcRequestCommand() {
        commandId = "RMC";
        addStringAtCommand(commandId);
    }
    public void setMessage(String message) { addStringAtCommand(message); }
}

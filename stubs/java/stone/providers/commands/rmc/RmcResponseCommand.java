// Stand-in for the missing stone.providers.commands.rmc.RmcResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.rmc;

import stone.providers.commands.CommandResponseAbstract;

public class RmcResponseCommand extends CommandResponseAbstract {
    public RmcResponseCommand(String response) { super(response); }
}

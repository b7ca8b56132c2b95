// Stand-in for the missing stone.providers.commands.tle.TleRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.tle;

import stone.providers.commands.CommandRequestAbstract;

public class TleRequestCommand extends CommandRequestAbstract {
    public TleRequestCommand() {
        commandId = "TLE";
        addStringAtCommand(commandId);
    }
}

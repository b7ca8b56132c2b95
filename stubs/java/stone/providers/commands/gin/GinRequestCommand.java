// Stand-in for the missing stone.providers.commands.gin.GinRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.gin;

import stone.providers.commands.CommandRequestAbstract;

public class GinRequestCommand extends CommandRequestAbstract {
    public GinRequestCommand() {
        commandId = "GIN";
        addStringAtCommand(commandId);
    }
}

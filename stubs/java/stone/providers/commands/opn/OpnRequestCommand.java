// Stand-in for the missing stone.providers.commands.opn.OpnRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.opn;

import stone.providers.commands.CommandRequestAbstract;

public class OpnRequestCommand extends CommandRequestAbstract {
    public OpnRequestCommand() {
        commandId = "OPN";
        addStringAtCommand(commandId);
    }
}

// Stand-in for the missing stone.providers.commands.opn.OpnResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.opn;

import stone.providers.commands.CommandResponseAbstract;

public class OpnResponseCommand extends CommandResponseAbstract {
    public OpnResponseCommand(String response) { super(response); }
}

// Stand-in for the missing stone.providers.commands.tli.TliResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.tli;

import stone.providers.commands.CommandResponseAbstract;

public class TliResponseCommand extends CommandResponseAbstract {
    public TliResponseCommand(String response) { super(response); }
}

// Stand-in for the missing stone.providers.commands.tlr.TlrResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.tlr;

import stone.providers.commands.CommandResponseAbstract;

public class TlrResponseCommand extends CommandResponseAbstract {
    public TlrResponseCommand(String response) { super(response); }
}

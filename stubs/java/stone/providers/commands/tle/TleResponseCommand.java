// Stand-in for the missing stone.providers.commands.tle.TleResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.tle;

import stone.providers.commands.CommandResponseAbstract;

public class TleResponseCommand extends CommandResponseAbstract {
    public TleResponseCommand(String response) { super(response); }
}

// Stand-in for the missing stone.providers.commands.dsp.DspResponseCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.dsp;

import stone.providers.commands.CommandResponseAbstract;

public class DspResponseCommand extends CommandResponseAbstract {
    public DspResponseCommand(String response) { super(response); }
}

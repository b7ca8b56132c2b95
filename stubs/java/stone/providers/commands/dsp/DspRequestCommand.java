// Stand-in for the missing stone.providers.commands.dsp.DspRequestCommand of the card-terminal SDK, written from its callers.
package stone.providers.commands.dsp;

import stone.providers.commands.CommandRequestAbstract;

public class DspRequestCommand extends CommandRequestAbstract {
    public DspRequestCommand() {
        commandId = "DSP";
        addStringAtCommand(commandId);
    }
    public void setMessage(String message) { addStringAtCommand(message); }
}

/*
 * Builds the "TLI" request from a GcrRequestCommand, copying its values at construction. Inside
 * the block it writes a fixed "0" padded with '0' to width 2, then the table version padded with
 * '0' to width 10.
 */
package stone.providers.commands.tli;

import stone.providers.commands.CommandRequestAbstract;
import stone.providers.commands.gcr.GcrRequestCommand;

public class TliRequestCommand extends CommandRequestAbstract {
    String acqidxreq;
    String tabver;

    public TliRequestCommand(GcrRequestCommand gcrRequestCommand) {
        commandId = "TLI";
        this.acqidxreq = gcrRequestCommand.getAcqidxreq();
        this.tabver = gcrRequestCommand.getTabver();
    }

    @Override
    public String getCommand() {
        addStringAtCommand(getCommandId());
        startCommandBlock();

        addStringAtCommandWithPaddingLeft("0", '0', 2);
        // The table version is copied at construction, so later changes to the GcrRequestCommand
        // do not reach this command.
        addStringAtCommandWithPaddingLeft(tabver, '0', 10);

        stopCommandBlock();
        return command;
    }
}

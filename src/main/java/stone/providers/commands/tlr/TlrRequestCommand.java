/*
 * Builds the "TLR" request that carries table records. Callers fill the two public lists before
 * calling getCommand. It writes the combined record count in two digits, then each AID entry's own
 * command string, then each CAPK entry's.
 */
package stone.providers.commands.tlr;

import java.util.ArrayList;
import java.util.List;

import stone.providers.commands.CommandRequestAbstract;
import stone.tables.AidTableToUpload;
import stone.tables.CapkTableToUpload;

public class TlrRequestCommand extends CommandRequestAbstract {


    /**
     * Both lists start empty and are filled by callers, since the class has no add methods.
     */
    public List<AidTableToUpload> aidTableToUploadList;
    public List<CapkTableToUpload> capkTableToUploadList;

    public TlrRequestCommand() {
        commandId = "TLR";

        aidTableToUploadList = new ArrayList<>();
        capkTableToUploadList = new ArrayList<>();
    }

    @Override
    public String getCommand() {
        addStringAtCommand(getCommandId());
        startCommandBlock();


        // The count covers both lists together; for example, 3 AID entries and 2 CAPK entries give
        // 5. The digit width given here is 2.
        addLongAtCommand( aidTableToUploadList.size() + capkTableToUploadList.size() , 2);

        // All AID entries are appended before any CAPK entry, each in list order.
        for (AidTableToUpload aidTableToUpload : aidTableToUploadList) {
            addStringAtCommand(aidTableToUpload.getCommand());
        }

        for (CapkTableToUpload capkTableToUpload : capkTableToUploadList) {
            addStringAtCommand(capkTableToUpload.getCommand());
        }
        stopCommandBlock();
        return command;
    }
}

/*
 * Parses the pinpad's reply to a PRT command. After the base class takes the response string, it
 * reads a 3-digit length and a 1-digit action, and reads a 3-digit status only when the action is
 * 0. A parse error is caught, so fields read before it keep their values and the rest stay null.
 */
package stone.providers.commands.prt;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class PrtResponseCommand extends CommandResponseAbstract {
    private Integer lengthToRead;
    private Integer printAction;
    private Integer printStatus;

    public PrtResponseCommand(String response) {
        super(response);

        try {
            // An empty response returns early and leaves every field null.
            if (left() == 0)
                return;

            lengthToRead = readInt(3);
            printAction = readInt(1);

            // For any nonzero action the status is not read and stays null.
            if (printAction == 0) {
                printStatus = readInt(3);
            }
        } catch (Exception e) {
            // The failure is logged only when user model 0 has this user code; otherwise it is
            // swallowed silently.
            if (GlobalInformations.getUserModel(0).getUserCode() == 1908) {
                Log.e("Erro", "Error in GcrResponse constructor");
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "PrtResponseCommand{" +
                "lengthToRead=" + lengthToRead +
                ", printAction=" + printAction +
                ", printStatus=" + printStatus +
                '}';
    }
}

/*
 * Reads a GDU reply: after the shared id and status header, a 3-character length kept as text and
 * a 20-character KSN.
 */
package stone.providers.commands.gdu;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class GduResponseCommand extends CommandResponseAbstract {
    private String responseLength;
    private String ksn;

    public GduResponseCommand(String response){
        super(response);
        try {
            setResponseLength(readString(3));
            // If the reply is too short these reads throw, the error is logged only for user code
            // 1908, and the unread fields stay null; nothing is rethrown, whatever the status.
            setKsn(readString(20));
        }catch (Exception e){
            if (GlobalInformations.getUserModel(0).getUserCode() == 1908) {
                Log.e("Erro", "Error in FncResponse constructor");
                e.printStackTrace();
            }
        }
    }

    public String getResponseLength() {
        return responseLength;
    }
    public void setResponseLength(String responseLength) {
        this.responseLength = responseLength;
    }
    public String getKsn() {
        return ksn;
    }
    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    @Override
    public String toString() {
        return "GduResponseCommand{" +
                "responseLength='" + responseLength + '\'' +
                ", ksn='" + ksn + '\'' +
                '}';
    }
}

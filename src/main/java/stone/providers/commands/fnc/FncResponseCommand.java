/*
 * Decodes an FNC reply after the shared id and status header: a 3-digit length, a 1-digit
 * decision, EMV data, an issuer script result and a 3-digit acquirer length, read in that order
 * from the parent's cursor. Each variable-length field is preceded by a count and read as twice
 * that many characters; a zero count leaves it null.
 */
package stone.providers.commands.fnc;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class FncResponseCommand extends CommandResponseAbstract {

    private int decision;
    private int emvDataLength;
    private String emvData;
    private int issuerScriptResultLength;
    private String issuerScriptResult;
    private int acquirerLength;

    public FncResponseCommand(String response) {
        super(response);
        try {
            this.commandLength = readInt(3);
            // These reads must stay in this order, since each one starts where the previous one
            // ended.
            this.decision = readInt(1);
            this.emvDataLength = readInt(3);
            if(this.emvDataLength > 0){
                // For example, an emvDataLength of 5 reads the next 10 characters.
                this.emvData = readString(emvDataLength * 2);
            }else{
                this.emvData = null;
            }
            // This count has only 2 digits, unlike the 3-digit EMV data count before it.
            this.issuerScriptResultLength = readInt(2);
            if(issuerScriptResultLength > 0){
                this.issuerScriptResult = readString(issuerScriptResultLength * 2);
            }else{
                this.issuerScriptResult = null;
            }
            // If any read above fails, the fields not yet reached keep their defaults of 0 or
            // null.
            this.acquirerLength = readInt(3);

        }catch (Exception e){
                // A failing read in a reply whose header reports success means it cannot be trusted,
                // so the error is rethrown. An error reply carries only the header, and is returned
                // for the caller to read its status.
                // Logging happens only for user code 1908.
                if (GlobalInformations.getUserModel(0).getUserCode() == 1908) {
                Log.e("Erro", "Error in FncResponse constructor");
                e.printStackTrace();
                }
                if (this.sucessInRequest())
                    throw new IllegalStateException("Malformed FNC response", e);
        }
    }

    public int getDecision() {
        return decision;
    }

    public int getEmvDataLength() {
        return emvDataLength;
    }

    public String getEmvData() {
        return emvData;
    }

    public int getIssuerScriptResultLength() {
        return issuerScriptResultLength;
    }

    public String getIssuerScriptResult() {
        return issuerScriptResult;
    }

    public int getAcquirerLength() {
        return acquirerLength;
    }

    @Override
    public String toString() {
        return "FncResponseCommand{" +
                "decision=" + decision +
                ", emvDataLength=" + emvDataLength +
                ", emvData='" + emvData + '\'' +
                ", issuerScriptResultLength=" + issuerScriptResultLength +
                ", issuerScriptResult='" + issuerScriptResult + '\'' +
                ", acquirerLength=" + acquirerLength +
                '}';
    }
}

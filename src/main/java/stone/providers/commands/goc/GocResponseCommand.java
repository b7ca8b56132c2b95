/*
 * Parses the GOC reply. After a 3-digit length it reads a one-digit decision, four flags, a
 * one-digit offline PIN error count, a 16-character string and a 20-character string. It then
 * reads a 3-digit EMV byte count, the EMV data as hex, and a final 3-digit acquirer length. The
 * fields are read in this fixed order, so each read depends on the widths before it.
 */
package stone.providers.commands.goc;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class GocResponseCommand extends CommandResponseAbstract {

    @SuppressWarnings("unused")
    private int decision;
    @SuppressWarnings("unused")
    private boolean signature;
    @SuppressWarnings("unused")
    private boolean pinOffline;
    @SuppressWarnings("unused")
    private int errorsPinOffline;
    @SuppressWarnings("unused")
    private boolean pinBlocked;
    @SuppressWarnings("unused")
    private boolean pinOnline;
    @SuppressWarnings("unused")
    private String pinBlk;
    @SuppressWarnings("unused")
    private String keySerialNumber;
    @SuppressWarnings("unused")
    private int emvDataLength;
    @SuppressWarnings("unused")
    private String emvData;
    @SuppressWarnings("unused")
    private int acquirerLength;

    public GocResponseCommand(String commandResponseString){
        super(commandResponseString);
        try {
            // If an exception stops the reads, the fields not yet reached keep Java defaults: 0
            // for ints, false for flags, null for strings.
            this.commandLength = this.readInt(3);
            this.decision = this.readInt(1);
            this.signature = this.readBoolean();
            this.pinOffline = this.readBoolean();
            this.errorsPinOffline = this.readInt(1);
            this.pinBlocked = this.readBoolean();
            this.pinOnline = this.readBoolean();
            this.pinBlk = this.readString(16);
            this.keySerialNumber = this.readString(20);
            this.emvDataLength = this.readInt(3);
            // The count is in bytes, and each byte is read as two hex characters. For example, a
            // count of 25 reads 50 characters. A count of zero or less stores null, not an empty
            // string.
            if(this.emvDataLength > 0) {
                this.emvData = this.readString(this.emvDataLength * 2);
            } else {
                this.emvData = null;
            }
            // Only this length is read and stored. No data is read after it.
            this.acquirerLength = this.readInt(3);
        }catch (Exception e){
            // On failure, a reply whose header reports success is rejected instead of returning
            // partially read fields. An error reply carries only the header, and is returned for
            // the caller to read its status.
            if(GlobalInformations.getUserModel(0).getUserCode()==1908) {
                Log.e("Erro","Error in GocResponse constructor");
                e.printStackTrace();
            }
            if (this.sucessInRequest())
                throw new IllegalArgumentException("Error in GocResponse constructor", e);
        }
    }

    public int getDecision() {
        return decision;
    }

    public boolean isSignature() {
        return signature;
    }

    public boolean isPinOffline() {
        return pinOffline;
    }

    public int getErrorsPinOffline() {
        return errorsPinOffline;
    }

    public boolean isPinBlocked() {
        return pinBlocked;
    }

    public boolean isPinOnline() {
        return pinOnline;
    }

    public String getPinBlk() {
        return pinBlk;
    }

    public String getKeySerialNumber() {
        return keySerialNumber;
    }

    public int getEmvDataLength() {
        return emvDataLength;
    }

    public String getEmvData() {
        return emvData;
    }

    public int getAcquirerLength() {
        return acquirerLength;
    }

    @Override
    public String toString() {
        return "GocResponseCommand{" +
                "decision=" + decision +
                ", signature=" + signature +
                ", pinOffline=" + pinOffline +
                ", errorsPinOffline=" + errorsPinOffline +
                ", pinBlocked=" + pinBlocked +
                ", pinOnline=" + pinOnline +
                ", pinBlk='" + pinBlk + '\'' +
                ", keySerialNumber='" + keySerialNumber + '\'' +
                ", emvDataLength=" + emvDataLength +
                ", emvData='" + emvData + '\'' +
                ", acquirerLength=" + acquirerLength +
                '}';
    }
}

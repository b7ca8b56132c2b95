/*
 * Parses a reply made of a 3-digit length, a 16-character string and a 20-character string, read
 * in order and kept untrimmed. Exceptions are swallowed, so fields not reached stay null. A stack
 * trace is logged only when the first user model's code is 1908. Setters let callers replace the
 * parsed values afterwards.
 */
package stone.providers.commands.gpn;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class GpnResponseCommand extends CommandResponseAbstract {

    @SuppressWarnings("unused")
    private String pinBlk;
    @SuppressWarnings("unused")
    private String keySerialNumber;

    public   GpnResponseCommand(String commandResponseString){
            super(commandResponseString);
        try {
            this.commandLength =  this.readInt(3);
            // Unlike readers that trim, these reads keep any padding within the fixed widths.
            this.pinBlk = this.readString(16);
            this.keySerialNumber = this.readString(20);

        }catch (Exception e){
            if(GlobalInformations.getUserModel(0).getUserCode()==1908) {
                Log.e("Erro","Error in GcrResponse constructor");
                e.printStackTrace();
            }
        }
    }

    public String getPinBlk() {
        return pinBlk;
    }

    public void setPinBlk(String pinBlk) {
        this.pinBlk = pinBlk;
    }

    public String getKeySerialNumber() {
        return keySerialNumber;
    }

    public void setKeySerialNumber(String keySerialNumber) {
        this.keySerialNumber = keySerialNumber;
    }

    @Override
    public String toString() {
        return "GpnResponseCommand{" +
                "pinBlk='" + pinBlk + '\'' +
                ", keySerialNumber='" + keySerialNumber + '\'' +
                '}';
    }
}

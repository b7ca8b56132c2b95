/*
 * Parses a fixed-width text reply into seven trimmed string fields. They are read in order through
 * the base class's read methods, after a 3-digit length. Any exception while reading is caught:
 * fields read before the failure keep their values, later ones stay null, and a stack trace is
 * logged only when the first user model's code is 1908.
 */
package stone.providers.commands.gin;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class GinResponseCommand extends CommandResponseAbstract {

    @SuppressWarnings("unused")
    String name;
    @SuppressWarnings("unused")
    String model;
    @SuppressWarnings("unused")
    String ctlssup;
    @SuppressWarnings("unused")
    String sover;
    @SuppressWarnings("unused")
    String specver;
    @SuppressWarnings("unused")
    String manver;
    @SuppressWarnings("unused")
    String serialNumber;

    public   GinResponseCommand(String commandResponseString){
        super(commandResponseString);
        try {
            // The length is read first, and each readString then consumes its width in turn:
            // 20+19+1+20+4+16+20 = 100 characters after the length. Changing one width shifts
            // every later field.
            this.commandLength =  this.readInt(3);
            this.name = this.readString(20).trim();
            this.model = this.readString(19).trim();
            this.ctlssup = this.readString(1).trim();
            this.sover = this.readString(20).trim();
            this.specver = this.readString(4).trim();
            this.manver = this.readString(16).trim();
            this.serialNumber = this.readString(20).trim();

        }catch (Exception e){
            // The exception is not rethrown, so the caller always gets an object, possibly with
            // some fields null.
            if(GlobalInformations.getUserModel(0).getUserCode()==1908) {
                Log.e("Erro","Error in GcrResponse constructor");
                e.printStackTrace();
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getCtlssup() {
        return ctlssup;
    }

    public String getSover() {
        return sover;
    }

    public String getSpecver() {
        return specver;
    }

    public String getManver() {
        return manver;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    public String toString() {
        return "GinResponseCommand{" +
                "commandLength=" + commandLength +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", ctlssup='" + ctlssup + '\'' +
                ", sover='" + sover + '\'' +
                ", specver='" + specver + '\'' +
                ", manver='" + manver + '\'' +
                ", serialNumber='" + serialNumber + '\'' +
                '}';
    }
}

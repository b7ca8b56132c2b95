/*
 * Parses a short reply: a 3-digit length, a file-exists flag and a 10-digit file size, read in
 * that order. An empty reply is accepted and leaves the defaults. Read exceptions are swallowed
 * and logged only when the first user model's code is 1908.
 */
package stone.providers.commands.lfc;

import android.util.Log;

import stone.providers.commands.CommandResponseAbstract;
import stone.utils.GlobalInformations;

public class LfcResponseCommand extends CommandResponseAbstract {

    @SuppressWarnings("unused")
    private int lengthToRead;
    @SuppressWarnings("unused")
    private boolean fileExists;
    @SuppressWarnings("unused")
    private Long fileSize;

    public   LfcResponseCommand(String commandResponseString){
        super(commandResponseString);
        try {
            // When nothing is left to read, the constructor returns at once, leaving lengthToRead
            // 0, fileExists false and fileSize null.
            if(this.left()==0) return;

            // The leading 3-digit value goes into lengthToRead, not into the base class's
            // commandLength.
            this.lengthToRead = this.readInt(3);
            this.fileExists = this.readBoolean();
            // fileSize is a Long, so it stays null whenever this read is not reached.
            this.fileSize =  this.readLong(10);

        }catch (Exception e){
            if(GlobalInformations.getUserModel(0).getUserCode()==1908) {
                Log.e("Erro","Error in GcrResponse constructor");
                e.printStackTrace();
            }
        }
    }

    public int getLengthToRead() {
        return lengthToRead;
    }

    public boolean isFileExists() {
        return fileExists;
    }

    public Long getFileSize() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "LfcResponseCommand{" +
                "lengthToRead=" + lengthToRead +
                ", fileExists=" + fileExists +
                ", fileSize=" + fileSize +
                '}';
    }
}

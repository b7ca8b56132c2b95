/*
 * Builds the GDU request: the command id followed by one block holding the encryption method in 1
 * digit and the method index in 2 digits.
 */
package stone.providers.commands.gdu;

import stone.providers.commands.CommandRequestAbstract;

public class GduRequestCommand extends CommandRequestAbstract {

    /**
     * Values meant for setEncryptionMethod; getCommand writes whatever int was set, unchecked.
     */
    public static final int DES  = 2 ;
    public static final int TDES  = 3 ;

    private int method;
    private int methodIndex;

    public GduRequestCommand(){
        commandId = "GDU";
    }

    public int getMethod() {
        return method;
    }

    public void setEncryptionMethod(int method) {
        this.method = method;
    }

    public int getMethodIndex() {
        return methodIndex;
    }

    public void setMethodIndex(int methodIndex) {
        this.methodIndex = methodIndex;
    }

    @Override
    public String getCommand() {
        addStringAtCommand(getCommandId());
        startCommandBlock();
        addIntAtCommand(getMethod(), 1);
        addIntAtCommand(getMethodIndex(), 2);
        stopCommandBlock();
        return command;
    }
}

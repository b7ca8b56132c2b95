// Stand-in for the missing stone.providers.commands.CommandRequestAbstract of the card-terminal SDK, written from its callers.
package stone.providers.commands;

public abstract class CommandRequestAbstract {
    protected String command = "";
    protected String commandId;
    public String getCommand() { return command; }
    public String getCommandId() { return commandId; }
    public void addStringAtCommand(String value) { command += value; }
    public void addStringAtCommandWithPaddingLeft(String value, char pad, int size) {
        StringBuilder b = new StringBuilder(value);
        while (b.length() < size) b.insert(0, pad);
        command += b;
    }
    public void addStringAtCommandWithPaddingRight(String value, char pad, int size) {
        StringBuilder b = new StringBuilder(value);
        while (b.length() < size) b.append(pad);
        command += b;
    }
    public void addIntAtCommand(int value, int size) { addStringAtCommandWithPaddingLeft(String.valueOf(value), '0', size); }
    public void addLongAtCommand(long value, int size) { addStringAtCommandWithPaddingLeft(String.valueOf(value), '0', size); }
    public void addBooleanAtCommand(Boolean value) { command += value ? "1" : "0"; }
    public void startCommandBlock() { }
    public void stopCommandBlock() { }
}

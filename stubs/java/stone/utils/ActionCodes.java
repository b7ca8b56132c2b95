// Stand-in for the missing stone.utils.ActionCodes of the card-terminal SDK, written from its callers.
package stone.utils;

public class ActionCodes {
    private int actionCode;
    public int getActionCode() { return actionCode; }
}

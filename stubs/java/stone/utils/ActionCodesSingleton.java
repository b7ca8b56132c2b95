// Stand-in for the missing stone.utils.ActionCodesSingleton of the card-terminal SDK, written from its callers.
package stone.utils;

import java.util.ArrayList;
import java.util.List;

public class ActionCodesSingleton {
    private static final ActionCodesSingleton instance = new ActionCodesSingleton();
    private final List<ActionCodes> actionCodesList = new ArrayList<>();
    public static ActionCodesSingleton getInstance() { return instance; }
    public List<ActionCodes> getActionCodesList() { return actionCodesList; }
}

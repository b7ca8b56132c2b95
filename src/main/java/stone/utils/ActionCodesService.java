/*
 * Looks up the entries in the ActionCodesSingleton list whose numeric action code equals a given
 * response reason.
 */
package stone.utils;

import com.android.internal.util.Predicate;

import java.util.List;

public class ActionCodesService
{

    /**
     * Returns a new list in the source list's order, empty when no code matches.
     */
    public static List<ActionCodes> filterActionCodeFromResponseReason(int responseReason)
    {
        return CollectionUtils.filter(ActionCodesSingleton.getInstance().getActionCodesList(), isValidActionCode(responseReason));
    }

    private static Predicate<ActionCodes> isValidActionCode(final int responseReason)
    {
        return new Predicate<ActionCodes>()
        {
            @Override
            public boolean apply(ActionCodes actionCode)
            {
                return actionCode.getActionCode() == responseReason;
            }
        };
    }


}

// Stand-in for the missing stone.application.xml.classes.AidTable of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import java.util.List;

public class AidTable {
    public List<Aid> aids;
}

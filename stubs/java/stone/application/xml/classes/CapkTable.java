// Stand-in for the missing stone.application.xml.classes.CapkTable of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import java.util.List;

public class CapkTable {
    public List<Capks> capks;
}

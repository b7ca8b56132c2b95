// Stand-in for the missing stone.application.xml.classes.DataSetIdentification of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.DataSetCategoryCodeEnum;

public class DataSetIdentification {
    public DataSetCategoryCodeEnum Type;
    public String Version;
    public String creationDateTime;
    public String name;
}

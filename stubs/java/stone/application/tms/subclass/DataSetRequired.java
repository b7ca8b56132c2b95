// Stand-in for the missing stone.application.tms.subclass.DataSetRequired of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

import stone.application.xml.classes.DataSetIdentification;

public class DataSetRequired {
    public DataSetIdentification Identification;
}

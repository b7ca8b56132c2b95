// Stand-in for the missing stone.application.tms.subclass.DataSet of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

import stone.application.xml.classes.DataSetIdentification;

public class DataSet {
    public DataSetIdentification Identification = new DataSetIdentification();
    public Content content = new Content();
    public DataSetIdentification getIdentification() { return Identification; }
    public Content getContent() { return content; }
}

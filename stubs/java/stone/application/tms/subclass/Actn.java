// Stand-in for the missing stone.application.tms.subclass.Actn of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

public class Actn {
    private DataSetId dataSetId;
    public DataSetId getDataSetId() { return dataSetId; }
    public static class DataSetId {
        private String nm;
        public String getNm() { return nm; }
        private String vrsn;
        public String getVrsn() { return vrsn; }
    }
}

/*
 * Gathers four tables read from the CapkTable, AidTbl, CrdBrdTbl and BinRngTbl elements. Only
 * aidTable and capkTable have getters; the other two are reached through their public fields.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class TerminalParameters {

    @XStreamAlias("CapkTable")
    public CapkTable capkTable;

    @XStreamAlias("AidTbl")
    public AidTable aidTable;

    @XStreamAlias("CrdBrdTbl")
    public CardBrandTable cardBrandTable;

    @XStreamAlias("BinRngTbl")
    public BinRangeTable binRangeTable;

    public AidTable getAidTable() {
        return aidTable;
    }

    public CapkTable getCapkTable() {
        return capkTable;
    }
}

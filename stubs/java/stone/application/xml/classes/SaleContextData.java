// Stand-in for the missing stone.application.xml.classes.SaleContextData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class SaleContextData {
    private String saleIdentification;
    public void setSaleIdentification(String saleIdentification) { this.saleIdentification = saleIdentification; }
}

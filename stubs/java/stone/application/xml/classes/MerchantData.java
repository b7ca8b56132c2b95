// Stand-in for the missing stone.application.xml.classes.MerchantData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class MerchantData {
    private GenericIdentification identification;
    public GenericIdentification getIdentification() { return identification; }
    public void setIdentification(GenericIdentification identification) { this.identification = identification; }
}

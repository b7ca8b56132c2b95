// Stand-in for the missing stone.application.xml.classes.RecipientData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class RecipientData {
    private KekData KEK;
    public KekData getKEK() { return KEK; }
    public void setKEK(KekData KEK) { this.KEK = KEK; }
}

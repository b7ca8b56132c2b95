// Stand-in for the missing stone.application.xml.classes.GenericIdentification of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class GenericIdentification {
    private String identification;
    public void setIdentification(String identification) { this.identification = identification; }
    private String shortName;
    public void setShortName(String shortName) { this.shortName = shortName; }
}

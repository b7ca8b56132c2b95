// Stand-in for the missing stone.application.tms.subclass.PointOfInteractionComponentIdentification of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

public class PointOfInteractionComponentIdentification {
    public String Identification;
    public String ProviderIdentification;
    public String SerialNumber;
}

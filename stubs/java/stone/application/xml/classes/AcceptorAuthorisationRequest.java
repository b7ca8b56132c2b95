// Stand-in for the missing stone.application.xml.classes.AcceptorAuthorisationRequest of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class AcceptorAuthorisationRequest {
    private AcceptorAuthorisationRequestData data;
    public AcceptorAuthorisationRequestData getData() { return data; }
    public void setData(AcceptorAuthorisationRequestData data) { this.data = data; }
}

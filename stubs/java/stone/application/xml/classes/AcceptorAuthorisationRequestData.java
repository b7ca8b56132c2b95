// Stand-in for the missing stone.application.xml.classes.AcceptorAuthorisationRequestData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class AcceptorAuthorisationRequestData {
    private AuthorisationRequestData authorisationRequest;
    public AuthorisationRequestData getAuthorisationRequest() { return authorisationRequest; }
    public void setAuthorisationRequest(AuthorisationRequestData authorisationRequest) { this.authorisationRequest = authorisationRequest; }
    private Header header;
    public Header getHeader() { return header; }
    public void setHeader(Header header) { this.header = header; }
}

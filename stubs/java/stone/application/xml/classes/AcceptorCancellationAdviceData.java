// Stand-in for the missing stone.application.xml.classes.AcceptorCancellationAdviceData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class AcceptorCancellationAdviceData {
    private CancellationAdviceData acceptorCancellationAdvice;
    public CancellationAdviceData getAcceptorCancellationAdvice() { return acceptorCancellationAdvice; }
    public void setAcceptorCancellationAdvice(CancellationAdviceData acceptorCancellationAdvice) { this.acceptorCancellationAdvice = acceptorCancellationAdvice; }
    private Header header;
    public Header getHeader() { return header; }
    public void setHeader(Header header) { this.header = header; }
}

// Stand-in for the missing stone.application.xml.classes.AcceptorCancellationAdvice of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class AcceptorCancellationAdvice {
    private AcceptorCancellationAdviceData data;
    public AcceptorCancellationAdviceData getData() { return data; }
    public void setData(AcceptorCancellationAdviceData data) { this.data = data; }
}

// Stand-in for the missing stone.application.xml.classes.Action of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class Action {
    private MessageToPresent messageToPresent;
    public MessageToPresent getMessageToPresent() { return messageToPresent; }
    public static class MessageToPresent {
        private String messageContent;
        public String getMessageContent() { return messageContent; }
    }
}

// Stand-in for the missing stone.application.xml.classes.Header of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.MessageFunctionCodeEnum;

public class Header {
    public String CreationDateTime;
    public boolean DownloadTransfer;
    public String FormatVersion;
    private MessageFunctionCodeEnum messageFunction;
    public void setMessageFunction(MessageFunctionCodeEnum messageFunction) { this.messageFunction = messageFunction; }
    private String protocolVersion;
    public void setProtocolVersion(String protocolVersion) { this.protocolVersion = protocolVersion; }
}

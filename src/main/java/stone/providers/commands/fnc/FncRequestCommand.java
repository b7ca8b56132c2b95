/*
 * Builds the FNC request string from the fields set on it, in two blocks through the helpers of
 * CommandRequestAbstract. The first block carries the communication status, a fixed zero digit,
 * the authorization response code and the issuer EMV data with its length; the second carries the
 * tags with their length.
 */
package stone.providers.commands.fnc;

import stone.providers.commands.CommandRequestAbstract;

public class FncRequestCommand extends CommandRequestAbstract {

    String communicationStatus;
    Integer issuerMode;
    String authorizationResponseCode;
    String issuerDataEmv;
    Integer acquiringParameterLength;
    String tags;

    public String getCommand() {
        addStringAtCommand(getCommandId());
        startCommandBlock();
        addStringAtCommandWithPaddingLeft(getCommunicationStatus(),'0',1);
        addIntAtCommand(0,1);
        addStringAtCommand(getAuthorizationResponseCode());
        // The length is half the character count, so issuer data of 6 characters gives 3;
        // issuerDataEmv, tags and authorizationResponseCode must be set before getCommand or it
        // throws NullPointerException.
        addLongAtCommand(getIssuerDataEmv().length() / 2 ,3);
        addStringAtCommand(getIssuerDataEmv());
        // getCommand writes fixed zeros here and above and never reads issuerMode or
        // acquiringParameterLength.
        addIntAtCommand(0,3);
        stopCommandBlock();
        startCommandBlock();
        addLongAtCommand(getTags().length() / 2,3);
        addStringAtCommand(getTags());
        stopCommandBlock();

        return command;
    }

    public FncRequestCommand(){
        commandId = "FNC";
        setIssuerMode(0);
        setAcquiringParameterLength(0);

    }

    public String getCommunicationStatus() {
        return communicationStatus;
    }

    public void setCommunicationStatus(String communicationStatus) {
        this.communicationStatus = communicationStatus;
    }

    public Integer getIssuerMode() {
        return issuerMode;
    }

    public void setIssuerMode(Integer issuerMode) {
        this.issuerMode = issuerMode;
    }

    public String getAuthorizationResponseCode() {
        return authorizationResponseCode;
    }

    public void setAuthorizationResponseCode(String authorizationResponseCode) {
        this.authorizationResponseCode = authorizationResponseCode;
    }

    public String getIssuerDataEmv() {
        return issuerDataEmv;
    }

    public void setIssuerDataEmv(String issuerDataEmv) {
        this.issuerDataEmv = issuerDataEmv;
    }

    public Integer getAcquiringParameterLength() {
        return acquiringParameterLength;
    }

    public void setAcquiringParameterLength(Integer acquiringParameterLength) {
        this.acquiringParameterLength = acquiringParameterLength;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}

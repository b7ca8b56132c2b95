// Stand-in for the missing stone.application.xml.classes.AcceptorAuthorisationResponse of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import java.util.List;

public class AcceptorAuthorisationResponse {
    private Object acceptorRejection;
    public Object getAcceptorRejection() { return acceptorRejection; }
    private Data data;
    public Data getData() { return data; }
    public static class Data {
        private AuthorisationResponse authorisationResponse;
        public AuthorisationResponse getAuthorisationResponse() { return authorisationResponse; }
    }
    public static class AuthorisationResponse {
        private TransactionData transaction;
        public TransactionData getTransaction() { return transaction; }
        private TransactionResponse transactionResponse;
        public TransactionResponse getTransactionResponse() { return transactionResponse; }
    }
    public static class TransactionResponse {
        private List<Action> action;
        public List<Action> getAction() { return action; }
        private AuthorisationResult authorisationResult;
        public AuthorisationResult getAuthorisationResult() { return authorisationResult; }
    }
    public static class AuthorisationResult {
        private String authorisationCode;
        public String getAuthorisationCode() { return authorisationCode; }
        private ResponseToAuthorisation responseToAuthorisation;
        public ResponseToAuthorisation getResponseToAuthorisation() { return responseToAuthorisation; }
    }
    public static class ResponseToAuthorisation {
        private Response response;
        public Response getResponse() { return response; }
    }
    public enum Response { Declined, Approved, PartialApproved, TechnicalError }
}

/*
 * Groups the three parts of an authorisation request, carried as child elements Envt, Cntxt and
 * Tx, with plain getters and setters over public fields.
 */
package stone.application.xml.classes;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class AuthorisationRequestData {

    @XStreamAlias("Envt")
    public Enviroment Environment;

    @XStreamAlias("Cntxt")
    public ContextData context;

    @XStreamAlias("Tx")
    public TransactionData transaction;

    /**
     * All three parts start as null and stay null until they are set.
     */
    public AuthorisationRequestData() {
    }

    public Enviroment getEnvironment() {
        return Environment;
    }

    public void setEnvironment(Enviroment environment) {
        Environment = environment;
    }

    public ContextData getContext() {
        return context;
    }

    public void setContext(ContextData context) {
        this.context = context;
    }

    public TransactionData getTransaction() {
        return transaction;
    }

    public void setTransaction(TransactionData transaction) {
        this.transaction = transaction;
    }
}

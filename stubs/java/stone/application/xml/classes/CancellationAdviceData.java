// Stand-in for the missing stone.application.xml.classes.CancellationAdviceData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class CancellationAdviceData {
    private Enviroment environment;
    public Enviroment getEnvironment() { return environment; }
    public void setEnvironment(Enviroment environment) { this.environment = environment; }
    private TransactionData transaction;
    public TransactionData getTransaction() { return transaction; }
    public void setTransaction(TransactionData transaction) { this.transaction = transaction; }
}

// Stand-in for the missing stone.application.xml.classes.ContextData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class ContextData {
    private PaymentContextData paymentContext;
    public PaymentContextData getPaymentContext() { return paymentContext; }
    public void setPaymentContext(PaymentContextData paymentContext) { this.paymentContext = paymentContext; }
    private SaleContextData saleContext;
    public SaleContextData getSaleContext() { return saleContext; }
    public void setSaleContext(SaleContextData saleContext) { this.saleContext = saleContext; }
}

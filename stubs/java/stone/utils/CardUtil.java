// Stand-in for the missing stone.utils.CardUtil of the card-terminal SDK, written from its callers.
package stone.utils;

public class CardUtil {
    public String formatCreditCard(String cardNumber) { return cardNumber; }
}

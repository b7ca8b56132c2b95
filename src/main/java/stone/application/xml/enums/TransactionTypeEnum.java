package stone.application.xml.enums;

/**
 * Enumerator that contains all possible transaction types
 */
public enum TransactionTypeEnum {
    CREDIT_ONLY(1),
    DEBIT_ONLY(2),
    CREDIT(3),
    DEBIT(4),
    /**
     * UNKNOWN is a real constant with value 99; getByValue returns it only for 99.
     */
    UNKNOWN(99);

    public final int valueTT;

    /**
     * Constructor to set the value
     * @param value
     */
    TransactionTypeEnum(int value) {
        this.valueTT = value;
    }

    /**
     * GET the int value representing the data type
     * @return int
     */
    public int getValue() {
        return valueTT;
    }

    /**
     * Returns a TransactionTypeEnum according to receving integer parameter
     * @param value
     * @return TransactionTypeEnum
     */
    public static TransactionTypeEnum getByValue(int value) {
        // Linear scan; an unmatched number such as 5 returns null, not UNKNOWN.
        for (TransactionTypeEnum tte : TransactionTypeEnum.values()) {

            if (tte.getValue() == value) {
                return tte;
            }
        }
        return null;
    }
}

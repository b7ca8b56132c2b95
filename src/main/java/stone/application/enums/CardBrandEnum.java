/*
 * Declares the card brands the application names, including UNKNOWN.
 */
package stone.application.enums;

/**
 * Bandeiras de Cartões.
 */
public enum CardBrandEnum {
    UNKNOWN,
    VISA,
    MASTERCARD,
    AMERICAN_EXPRESS,
    EN_ROUTE,
    DINERS_CLUB,
    TICKET
}

// Stand-in for the missing stone.application.enums.EntryMode of the card-terminal SDK, written from its callers.
package stone.application.enums;

public enum EntryMode {
    CHIP_N_PIN, MAGNETIC_STRIPE
}

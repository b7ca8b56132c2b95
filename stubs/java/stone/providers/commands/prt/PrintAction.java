// Stand-in for the missing stone.providers.commands.prt.PrintAction of the card-terminal SDK, written from its callers.
package stone.providers.commands.prt;

public enum PrintAction {
    Begin, End, Print, PrintImage, PrintQrCode, Step;
    public int getValue() { return ordinal(); }
}

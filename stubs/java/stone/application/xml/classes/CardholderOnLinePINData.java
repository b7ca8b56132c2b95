// Stand-in for the missing stone.application.xml.classes.CardholderOnLinePINData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class CardholderOnLinePINData {
    private EncryptedPINBlockData encryptedPINBlock;
    public void setEncryptedPINBlock(EncryptedPINBlockData encryptedPINBlock) { this.encryptedPINBlock = encryptedPINBlock; }
}

// Stand-in for the missing stone.application.xml.classes.CardData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class CardData {
    private PlainCardData plainCardData;
    public PlainCardData getPlainCardData() { return plainCardData; }
    public void setPlainCardData(PlainCardData plainCardData) { this.plainCardData = plainCardData; }
}

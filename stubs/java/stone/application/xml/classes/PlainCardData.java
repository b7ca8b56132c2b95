// Stand-in for the missing stone.application.xml.classes.PlainCardData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import java.util.ArrayList;
import java.util.List;

public class PlainCardData {
    private List<TrackData> trackData = new ArrayList<>();
    public List<TrackData> getTrackData() { return trackData; }
    private String cardSequenceNumber;
    public void setCardSequenceNumber(String cardSequenceNumber) { this.cardSequenceNumber = cardSequenceNumber; }
    private String expiryDate;
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    private String pan;
    public void setPan(String pan) { this.pan = pan; }
}

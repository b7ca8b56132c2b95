// Stand-in for the missing stone.application.xml.classes.TrackData of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class TrackData {
    private int trackNumber;
    public void setTrackNumber(int trackNumber) { this.trackNumber = trackNumber; }
    private String trackValue;
    public void setTrackValue(String trackValue) { this.trackValue = trackValue; }
}

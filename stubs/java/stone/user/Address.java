// Stand-in for the missing stone.user.Address of the card-terminal SDK, written from its callers.
package stone.user;

public class Address {
    private String distric;
    public String getDistric() { return distric; }
    public void setDistric(String distric) { this.distric = distric; }
    private String neighborhood;
    public String getNeighborhood() { return neighborhood; }
    public void setNeighborhood(String neighborhood) { this.neighborhood = neighborhood; }
    private String street;
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
}

// Stand-in for the missing stone.application.xml.classes.ApplicationParameters of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

public class ApplicationParameters {
}

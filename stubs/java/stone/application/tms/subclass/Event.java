// Stand-in for the missing stone.application.tms.subclass.Event of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

public class Event {
}

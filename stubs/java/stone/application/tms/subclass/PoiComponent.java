// Stand-in for the missing stone.application.tms.subclass.PoiComponent of the card-terminal SDK, written from its callers.
package stone.application.tms.subclass;

import stone.application.tms.enums.PoiComponentTypeCode;

public class PoiComponent {
    public PointOfInteractionComponentIdentification Identification;
    public PoiComponentTypeCode Type;
}

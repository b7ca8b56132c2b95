// Stand-in for the missing stone.application.xml.classes.SecurityTrailer of the card-terminal SDK, written from its callers.
package stone.application.xml.classes;

import stone.application.xml.enums.ContentTypeEnum;

public class SecurityTrailer {
    public ContentTypeEnum contentType;
}

// Stand-in for the missing stone.tables.CapkTableToUpload of the card-terminal SDK, written from its callers.
package stone.tables;

public class CapkTableToUpload extends TableAbstract {
}

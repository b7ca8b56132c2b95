// Stand-in for the missing stone.tables.AidTableToUpload of the card-terminal SDK, written from its callers.
package stone.tables;

public class AidTableToUpload extends TableAbstract {
}

// Stand-in for the missing stone.providers.commands.gpn.GpnEntry of the card-terminal SDK, written from its callers.
package stone.providers.commands.gpn;

public class GpnEntry {
    public final long line;
    public final long column;
    public final String message;
    public GpnEntry(long line, long column, String message) {
        this.line = line;
        this.column = column;
        this.message = message;
    }
}

// Stand-in for the missing stone.utils.PrintObject of the card-terminal SDK, written from its callers.
package stone.utils;

public class PrintObject {
    public static final int SMALL = 0;
    public static final int MEDIUM = 1;
    public static final int BIG = 2;
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    private final String message;
    private final Integer size;
    private final Integer align;
    public PrintObject(String message, Integer size, Integer align) {
        this.message = message;
        this.size = size;
        this.align = align;
    }
    public String getMessage() { return message; }
    public Integer getSize() { return size; }
    public Integer getAlign() { return align; }
}

// Stand-in for the missing stone.utils.StopWatch of the card-terminal SDK, written from its callers.
package stone.utils;

public class StopWatch {
    private long start;
    public void startCount() { start = System.currentTimeMillis(); }
    public String stopCountAndGetTime() { return (System.currentTimeMillis() - start) + " ms"; }
}

// Stand-in for the missing stone.application.interfaces.StoneCallbackInterface of the card-terminal SDK, written from its callers.
package stone.application.interfaces;

public interface StoneCallbackInterface {
    void onSuccess();
    void onError();
}

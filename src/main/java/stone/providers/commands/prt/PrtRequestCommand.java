/*
 * Builds the "PRT" printer request sent to the pinpad. The constructor captures the action, the
 * pinpad object and the size, alignment and message from a PrintObject. getCommand writes the
 * command id, opens a block, writes the action code and that action's fields, then closes the
 * block. Values set through setters, such as horizontal and steps, have to be in place before
 * getCommand runs for the actions that read them.
 */
package stone.providers.commands.prt;

import java.text.Normalizer;
import java.util.EmptyStackException;

import stone.providers.commands.CommandRequestAbstract;
import stone.utils.PinpadObject;
import stone.utils.PrintObject;
import stone.utils.Utilities;

public class PrtRequestCommand extends CommandRequestAbstract {
    /**
     * Explicit horizontal value for PrintImage on non-INGENICO pinpads; while null, getHorizontal
     * supplies a default.
     */
    private Integer horizontal;

    private Integer qrCode;
    private Integer steps;
    private Utilities utilities;
    private PinpadObject pinpadObject;

    /**
     * Selects which branch of getCommand runs and gives the action code written first in the
     * block.
     */
    PrintAction printAction;

    private Integer size;
    private Integer alignment;
    private String message;


    /**
     * With a null printObject, size, alignment and message stay null, so the only usable actions
     * are Begin, End and Step, which read none of them.
     */
    public PrtRequestCommand(PrintAction printAction, PrintObject printObject, PinpadObject pinpadObject) {
        commandId = "PRT";
        this.pinpadObject = pinpadObject;
        this.printAction = printAction;

        if (printObject != null) {
            this.size = printObject.getSize();
            this.alignment = printObject.getAlign();
            message = printObject.getMessage();
        }
    }

    @Override
    public String getCommand() {
        // The command id goes outside the block, so it has to be added before startCommandBlock.
        addStringAtCommand(getCommandId());
        startCommandBlock();

        // The action code always takes one digit, whichever branch follows.
        addIntAtCommand(printAction.getValue(), 1);
        switch (printAction){
            case Begin:
            case End:
            {
                break;
            }
            case Print:
            {
                // Print layout: size (1 digit), alignment (1 digit), message length (3 digits),
                // then the ASCII-folded text.
                addIntAtCommand(size, 1);
                addIntAtCommand(alignment, 1);
                addIntAtCommand(message.length(), 3);
                addStringAtCommand(normalizeString(message));

                break;
            }
            case PrintImage:
            {
                // INGENICO gets a fixed 1 in a one-digit field; other makers get getHorizontal in
                // a four-digit field, for example 15 for the message "ReprintStone" when no
                // horizontal was set.
                if (pinpadObject.getManufacter().equals("INGENICO")) {
                    addIntAtCommand(1, 1);
                    addIntAtCommand(message.length(), 3);
                    addStringAtCommand(normalizeString(message));
                } else {
                    addIntAtCommand(getHorizontal(), 4);
                    addIntAtCommand(message.length(), 3);
                    addStringAtCommand(normalizeString(message));
                }

                break;
            }
            case Step:
            {
                // getSteps unboxes the steps field, so setSteps must be called before a Step
                // command is built.
                addIntAtCommand(getSteps(), 4);
                break;
            }
            case PrintQrCode:
            {
                // QR code parameters depend on the pinpad manufacturer
                if (pinpadObject.getManufacter().equals("INGENICO")) {
                    addIntAtCommand(3, 1);
                    addIntAtCommand(1, 1);
                    addIntAtCommand(3, 1);
                }else{
                    addIntAtCommand(4, 2);
                    addIntAtCommand(2, 1);
                    addIntAtCommand(55, 4);
                }

                // Unlike Print and PrintImage, the QR payload is written without normalizeString,
                // so its characters go out as given.
                addIntAtCommand(message.length(), 3);
                addStringAtCommand(message);
                break;
            }
            default:
                // Any action without a case above stops command building with an
                // EmptyStackException.
                throw new EmptyStackException();
        }

        stopCommandBlock();
        return command;
    }

    /**
     * Resolves the horizontal value: an explicit setHorizontal value wins; otherwise it is 15 when
     * the message equals "ReprintStone" and 50 for any other message. With no explicit value, a
     * null message throws here.
     */
    public int getHorizontal() {
        if (horizontal == null){
            if (message.equals("ReprintStone")) {
                return 15;
            } else {
                return 50;
            }
        } else {
            return horizontal;
        }
    }

    public void setHorizontal(int horizontal) {
        this.horizontal = horizontal;
    }

    /**
     * Unboxing throws NullPointerException if setSteps was never called.
     */
    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getQrCode() {
        return qrCode;
    }

    public void setQrCode(int qrCode) {
        this.qrCode = qrCode;
    }

    @Override
    public String toString() {
        return "PrtRequestCommand{" +
                "printAction=" + printAction +
                ", message='" + message + '\'' +
                ", size=" + size +
                ", alignment=" + alignment +
                ", horizontal=" + horizontal +
                ", steps=" + steps +
                ", qrCode=" + qrCode +
                '}';
    }

    /**
     * NFD splits accented letters into a base letter plus combining marks, and the regex then
     * drops every non-ASCII character, so "ção" becomes "cao".
     */
    public static String normalizeString(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "");
    }
}

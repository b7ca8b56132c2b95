/*
 * Sends a request to the device as a framed byte packet and waits for a one-byte acknowledgement.
 * writeRequest builds the frame SYN, ASCII command, ETB and a two-byte CRC, then writes it and
 * polls the input stream through get until an ACK arrives or three tries fail. The user model,
 * taken from the first list entry when the list is not empty, only decides whether the frame is
 * logged.
 */
package stone.providers.commands;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import stone.user.UserModel;
import stone.utils.GlobalInformations;

public class CommandWriter {

    private static final String TAG = "CommandWriter";
    private static int ACK = 0x06;
    private static  int ETB = 0x17;
    private static int SYN = 0x16;
    private static int SECOND = 1000;

    InputStream inputStream;
    OutputStream outputStream;
    UserModel userModel;
    /**
     * Default wait for each reply byte is 30000 ms; a non-null constructor argument replaces it.
     */
    private int timeOut = SECOND * 30 ;

    public CommandWriter(InputStream inputStream, OutputStream outputStream, Integer timeOut) {

        this.inputStream = inputStream;
        this.outputStream = outputStream;
        if (GlobalInformations.getPinpadListSize() != null &&
                GlobalInformations.getPinpadListSize() > 0){
            userModel = GlobalInformations.getUserModel(0);
        }
        if (timeOut != null)
            this.timeOut = timeOut;
    }

    public boolean writeRequest(CommandRequestAbstract request)  {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            output.write(SYN);
            output.write(request.getCommand().getBytes("ascii"));
            output.write(ETB);
            // The CRC must be appended after ETB, since it is computed over everything written so
            // far except SYN.
            appendCrc16(output);

            logIfDeveloper(output.toString());

            int counter = 0;
            // Any byte other than ACK, including -1 on timeout, counts as a failed try and the
            // whole frame is resent; on the third failure the IOException is caught below and the
            // method returns false.
            do{
                outputStream.write(output.toByteArray());
                int rc = get(timeOut);
                if (rc == ACK){
                    return true;
                }
                counter ++;
                if (counter == 3){
                    throw new IOException("Communication error");
                }
            }while(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // CRC-16 (polynomial 0x1021) over the frame, skipping the leading SYN byte
    void appendCrc16(ByteArrayOutputStream output ){
        byte[] data = output.toByteArray();
        int crc = crc16(data, 1, data.length-1);
        // High byte first, so a CRC of 0x1A2B goes out as 0x1A then 0x2B.
        output.write((crc>>8) & 0xFF);
        output.write(crc & 0xFF);
    }

    int crc16 (byte[] data, int offset, int length) {
        int crc = 0;
        for (int i=0; i<length; i++) {
            int b = data[offset+i];
            // Moves the byte into bits 8 to 15 so its top bit can be compared with bit 15 of crc
            // on each of the eight shifts.
            b *= 256;
            for (int j=0; j<8; j++) {
                if (((crc^b) & 0x8000) != 0 ) crc = (crc<<1) ^ 0x1021 ;
                else crc = (crc<<1);
                b = (b<<1);
            }
        }
        crc = crc & 0xFFFF;
        return (crc);
    }

    int get(int timeout) throws IOException {
        long timeStart = System.currentTimeMillis();
        long timeEnd = timeStart + timeout;
        // Polls every 2 ms instead of blocking on read, so the deadline holds even when no data
        // arrives; -1 is returned once it passes.
        while (System.currentTimeMillis() <= timeEnd) {
            if (inputStream.available() > 0)
                return inputStream.read();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {}
        }
        return -1;
    }

    private void logIfDeveloper(String log){
        if (userModel != null ) {
            if (userModel.getUserCode() == 1908) {
                Log.v(TAG, log);
            }
        }

    }

}

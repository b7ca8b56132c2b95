/*
 * Keeps one Bluetooth RFCOMM serial link to a paired pinpad behind a lazily created singleton and
 * exposes it through static calls that return integer codes instead of throwing. SerialPortOpen
 * gets the adapter and enables it if needed, then picks a bonded device by configured address or
 * by name prefix. It connects through the standard socket, falls back to a reflective one, and
 * stores the socket and its streams, which SerialPortRead, SerialPortWrite and ClearSerial then
 * use. SerialPortClose closes everything and drops the instance, so an address set through
 * setMacAddress is lost and must be set again before the next open. Open, close, read, write and
 * setMacAddress all serialize on the shared LOCK.
 */
package br.uol.pagseguro.client.btserial;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * Class responsible for the Bluetooth serial communication with the pinpad.
 *
 */
@SuppressWarnings({"WeakerAccess", "JavaDoc", "unused"})
public final class BTSerial {


    /* Constants
     ---------------------------------------------------------------------------------- */
    private static final String DEFAULT_UUID = "00001101-0000-1000-8000-00805f9b34fb";
    // The value 1 and 0 are the success and failure results of ClearSerial, the stream discard
    // helpers and SerialPortClose, whereas SerialPortOpen and discardSocket use 0 for success.
    private static final int TRUE = 0x01;
    private static final int FALSE = 0x00;
    private static final String LOG_TAG = "PlugPOS";
    private static final SimpleDateFormat LOG_DATE_FORMATTER = new SimpleDateFormat("[HH:mm:ss.SSS]", Locale.US);
    // Fixed pause after asking the adapter to enable: SerialPortOpen blocks about 2 s on a
    // disabled adapter and then continues whether or not it came on.
    private static final long WAIT_ADAPTER = 2000L;
    // Compared with startsWith against the upper-cased bonded device name when no address is
    // configured; the entries are upper case, so the match ignores case.
    private static final String[] DEFAULT_DEVICE_PREFIXES = { "PAX-", "MOBI", "PRO-", "W+-", "W-" };
    // Written by reflection into the socket's handle field before an old socket is closed; see
    // closeMediaTekConnection.
    private static final int MEDIATEK_SOCKET_CONNECTION_RESET_VALUE = 0x08000;
    private static final String MEDIATEK_SOCKET_HANDLE_FIELD_NAME = "mFdHandle";
    // Sleep in milliseconds between polls in SerialPortRead, so a 100 ms timeout allows roughly
    // five checks of available().
    private static final int POLLING_GAP = 20;


    /* Return Values Constants */
    public static int ERROR_ADAPTER_NULL = -2022;
    public static int ERROR_DEVICE_NULL = -2023;
    public static int ERROR_RFCOMMSOCK = -2024;
    public static int ERROR_SOCKET_FALLBACK = -2025;
    public static int ERROR_CLOSE = -2026;
    public static int ERROR_BT_CONN = -2027;
    public static int ERROR_CREATE_SOCK = -2028;
    public static int ERROR_SOCK_NULL = -2029;
    public static int ERROR_OUT_SOCK = -2030;
    public static int ERROR_IN_SOCK = -2031;
    public static int ERROR_CLOSE_SOCK = -2032;
    // SerialPortRead returns this both when no input stream exists and when the deadline passes
    // with no data.
    public static int ERROR_GET_TO = -2033;
    public static int ERROR_IO_EXCEPT = -2034;
    public static int ERROR_INT_EXCEPT = -2035;
    public static int ERROR_WRITE_EXCEPT = -2036;
    public static int ERROR_FLUSH_EXCEPT = -2037;
    public static int ERROR_OUTSTREAM_NULL = -2038;


    /* Statics
    ---------------------------------------------------------------------------------- */
    private static final Object LOCK = new Object();
    // Set back to null by releaseInstance, which SerialPortClose and setMacAddress call, so the
    // next getInstance builds a fresh instance with no address, socket or streams.
    private static BTSerial sInstance = null;


    /* Attributes
       ---------------------------------------------------------------------------------- */
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    private BluetoothSocket mSocket = null;
    // Kept per instance, so after releaseInstance the new instance checks and may prepare a Looper
    // again.
    private boolean mLooperReady = false;
    // Matched against bonded device addresses or names; null or empty switches device selection to
    // the name-prefix search.
    private String mMacAddress = null;


    /* Constructors
    ---------------------------------------------------------------------------------- */
    private BTSerial() { /* Nothing */ }


    /* Static Methods
    ---------------------------------------------------------------------------------- */
    public static final BTSerial getInstance() {
        // Checks once without the lock and again inside it, so two threads racing past the first
        // check do not both construct an instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null)
                    sInstance = new BTSerial();
            }
        }
        return sInstance;
    }

    // Logs instead of propagating any discard failure and clears the reference on every path, so a
    // broken connection never blocks a new instance.
    private static final void releaseInstance() {
        synchronized (LOCK) {
            if (sInstance != null) {
                try {
                    sInstance.discard();
                } catch (Exception e) {
                    logException(e, "Release | Error while releasing BTSerial instance");
                }
            }
            sInstance = null;
        }
    }

    /**
     * Reads data and clears the Bluetooth serial port buffer.
     *
     * @return TRUE if the operation was successful or FALSE if not.
     */
    public static int ClearSerial() {

        // Runs outside LOCK, unlike the read and write calls.
        BTSerial btSerial = getInstance();
        int retCode;

        // With no open connection this reports FALSE rather than one of the ERROR codes.
        if (btSerial.mInputStream == null)
            return FALSE;

        try {
            log("Clear serial | Available: %d", btSerial.mInputStream.available());
            // Skips as many bytes as available() reports at that moment, e.g. 12 available means
            // up to 12 skipped; bytes that arrive afterwards stay buffered for the next read.
            log("Clear serial | Release skipped: %d", btSerial.mInputStream.skip(btSerial.mInputStream.available()));
            retCode = TRUE;
        } catch (IOException e) {
            logException(e, "Clear serial | I/O exception");
            retCode = FALSE;
        }

        return retCode;
    }

    /**
     * Opens connection with bluetooth serial port.
     *
     * @return 0 if the operation was successful or an error code if not.
     */
    public static int SerialPortOpen() {

        synchronized (LOCK) {

            log("Connection open");
            int returnCode = 0;
            BTSerial btSerial = getInstance();


            /* Fetch bluetooth adapter */
            BluetoothAdapter adapter = btSerial.getDefaultBluetoothAdapter();

            if (adapter == null) {
                log("Connection open | Bluetooth adapter reference is null");
                returnCode = ERROR_ADAPTER_NULL;
                return returnCode;
            }


            /* If Bluetooth is disabled */
            if (!adapter.isEnabled()) {
                log("Connection open | Bluetooth adapter is disabled");
                // The outcome is only logged; the open goes on even if the adapter is still off.
                btSerial.enableBluetoothAdapter(adapter);
                log("Connection open | Bluetooth adapter enabled: %s", adapter.isEnabled());
            }


            /* Fetch device to use */
            BluetoothDevice device = btSerial.getDeviceToUse(adapter, btSerial.mMacAddress);

            if (device == null) {
                log("Connection open | No bluetooth device found");
                returnCode = ERROR_DEVICE_NULL;
            } else {
                log("Connection open | Device to use: %s (%s)", device.getName(),
                        device.getAddress());


                /* Reset streams */
                btSerial.discardStreams();


                /* Close outdated connection (if exists) */
                if (btSerial.mSocket != null) {
                    // Applies the reflective handle reset and closes the previous socket before
                    // mSocket is replaced below; the old streams were already closed by
                    // discardStreams.
                    btSerial.closeConnection(btSerial.mSocket);
                }


                /* Try connecting with default (UUID) socket */
                if (returnCode == 0) {
                    btSerial.mSocket = btSerial.createDefaultSocket(device);

                    try {
                        btSerial.connectSocket(btSerial.mSocket);

                    } catch (Exception e) {
                        // connectSocket rethrows connection failures unchecked, so this catch and the
                        // fallback below run for those and for other unchecked exceptions, such as a
                        // null socket from createDefaultSocket.
                        logException(e, "Connection open | Could not connect to default bluetooth socket");


                        /* Try to connect with fall back socket */
                        log("Connection open | Creating fallback bluetooth socket");
                        // Uses channel 1 through reflection; null when that method is missing or
                        // its call fails, which ends the open with a failure code.
                        btSerial.mSocket = btSerial.createFallbackSocket(device);

                        if (btSerial.mSocket == null) {
                            returnCode = ERROR_BT_CONN;

                        } else {

                            try {
                                btSerial.mSocket.connect();
                                log("Connection open | Connected to fallback bluetooth socket");
                            } catch (IOException e1) {
                                logException(e, "Connection open | Could not create fallback bluetooth socket");
                                returnCode = ERROR_BT_CONN;


                                try {
                                    // mSocket still refers to this closed socket afterwards; the
                                    // nonzero code is what keeps streams from being taken from it.
                                    btSerial.mSocket.close();
                                } catch (IOException e2) {
                                    logException(e, "Connection open | Could not close socket");
                                    returnCode = ERROR_CLOSE;
                                }

                            }


                            if (btSerial.mSocket == null && returnCode == 0)
                                returnCode = ERROR_CREATE_SOCK;
                        }
                    }

                    if (btSerial.mSocket == null && returnCode == 0) {
                        log("Connection open | Could not create Rfcomm socket");
                        returnCode = ERROR_RFCOMMSOCK;
                    }
                }

                // Streams are created only after a connected socket, default or fallback, with no
                // failure recorded.
                if (returnCode == 0) {
                    btSerial.createSocketStreams(btSerial.mSocket);
                } else {
                    // Every failure after a device was found ends here, so callers see
                    // ERROR_SOCK_NULL rather than ERROR_BT_CONN or ERROR_CLOSE; the only other
                    // failure results are ERROR_ADAPTER_NULL and ERROR_DEVICE_NULL.
                    returnCode = ERROR_SOCK_NULL;
                }
            }

            return returnCode;
        }
    }

    /**
     * Close Bluetooth serial port
     *
     * @return Result code of the operation.
     */
    public static int SerialPortClose() {

        synchronized (LOCK) {
            // Starts at TRUE so closing with nothing open returns 1; each later step runs only if
            // the previous returned TRUE, and discardSocket returns 0 on success, so a complete
            // close returns 0.
            int returnCode = TRUE;
            log("Connection close");
            BTSerial btSerial = getInstance();


            if (btSerial.mOutputStream != null) {

                /* Release output stream */
                returnCode = btSerial.discardOutputStream();


                /* Release input stream */
                if (returnCode == TRUE)
                    returnCode = btSerial.discardInputStream();


                /* Release socket */
                if (returnCode == TRUE)
                    returnCode = btSerial.discardSocket();

                log("Connection close | Closed");

            } else {
                log("Connection close | Connection not opened");
            }

            // Runs on every path, even after a failed step, so discard is retried on whatever
            // remains open with errors only logged, and the stored address is dropped.
            releaseInstance();
            return returnCode;
        }
    }

    /**
     * Read data from bluetooth serial port.
     *
     * @param buffer          - {@link Byte} array that receives the data read.
     * @param bytesCount      - Size of the data to be read.
     * @param timeoutInMillis - Timeout in milliseconds during which attempts to read data from
     *                        the pinpad will be made at intervals of approximately 20 milliseconds.
     * @return The amount of bytes read from the pinpad if the read was successful or {@link #ERROR_GET_TO}
     * if the data could not be received.
     */
    public static int SerialPortRead(byte[] buffer, int bytesCount, int timeoutInMillis) {

        synchronized (LOCK) {

            // Wall-clock deadline; with a timeout of 0 or below the loop never runs and
            // ERROR_GET_TO comes back at once.
            long timeFinal = System.currentTimeMillis() + timeoutInMillis;
            // Written whatever LogAndroid.DEBUG says, unlike the log helper.
            Log.i(LOG_TAG + "2", String.format("Timeout: %d", timeoutInMillis));
            int bytesRead;
            BTSerial btSerial = getInstance();

            if (btSerial.mInputStream == null)
                return ERROR_GET_TO;


            while (System.currentTimeMillis() < timeFinal) {
                try {


                    /* Get available data */
                    int bytesAvailable = btSerial.mInputStream.available();


                    /* If there is data */
                    log("Connection read | Data available: %s", bytesAvailable > 0);


                    // Nothing buffered yet: sleep POLLING_GAP and check again until the deadline.
                    if (bytesAvailable <= 0) {


                        /* Wait for incoming data */
                        Thread.sleep(POLLING_GAP);

                    } else {


                        /* Fetch available data */
                        log("Connection read | Reading");
                        // Returns on the first data seen, so the count may be below bytesCount and
                        // callers must loop for a full frame; read can also return -1 at end of
                        // stream, and buffer must hold at least bytesCount bytes.
                        bytesRead = btSerial.mInputStream.read(buffer, 0, bytesCount);
                        log("Connection read | %d bytes read", bytesRead);

                        return bytesRead;
                    }

                } catch (IOException e1) {
                    // Both exceptions are logged and polling continues until the deadline; a
                    // repeated IOException loops without any sleep.
                    logException(e1, "Connection read | I/O Exception");

                } catch (InterruptedException e2) {
                    logException(e2, "Connection read | Thread interrupted");
                }

            }

            /* Returning for timeout */
            if (System.currentTimeMillis() > timeFinal) {
                log("Connection read | Timed out");
            }

            return ERROR_GET_TO;
        }
    }

    /**
     * Send data through bluetooth serial port.
     *
     * @param data  - {@link Byte} array with data to be sent.
     * @param count - Size of the data to be sent.
     * @return Number of bytes sent or an error code.
     */
    public static int SerialPortWrite(byte[] data, int count) {

        synchronized (LOCK) {

            int returnCode;

            log("Connection write");
            BTSerial btSerial = getInstance();


            if (btSerial.mOutputStream != null) {


                /* Write data */
                try {
                    // Writes count bytes starting at offset 0, so data must hold at least count
                    // bytes.
                    btSerial.mOutputStream.write(data, 0, count);
                    log(String.format("Connection write | Bytes sent: %d", count));
                    returnCode = count;
                } catch (IOException e) {
                    logException(e, "Connection write | I/O write exception");
                    returnCode = ERROR_WRITE_EXCEPT;
                }


                /* Flush data */
                try {
                    // Flush runs even after a failed write; its failure replaces either the byte
                    // count or the write error with ERROR_FLUSH_EXCEPT.
                    btSerial.mOutputStream.flush();
                } catch (IOException e) {
                    logException(e, "Connection write | I/O flush exception");
                    returnCode = ERROR_FLUSH_EXCEPT;
                }

            } else {
                log("Connection write | OutputStream null");
                returnCode = ERROR_OUTSTREAM_NULL;
            }

            return returnCode;
        }
    }


    /* Private Static Methods
    ---------------------------------------------------------------------------------- */
    private static final String getLogLinePrefix() {
        return String.format("%s ", LOG_DATE_FORMATTER, Calendar.getInstance().getTime());
    }

    // All logging except the timeout line in SerialPortRead goes through these helpers and is
    // silent unless LogAndroid.DEBUG is set.
    private static final void log(String message, Object... args){
        if(LogAndroid.DEBUG) {
            Log.i(LOG_TAG, String.format(message, args));
        }
    }

    private static final void logException(Throwable e, String message, Object... args){
        if(LogAndroid.DEBUG) {
            Log.e(LOG_TAG, String.format(message, args), e);
        }
    }

    private static final void logException(Throwable e){
        if(LogAndroid.DEBUG) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    // Closes any open connection by dropping the instance, then stores the address on a fresh one;
    // the nested lock on LOCK is reentrant, so this does not deadlock.
    public static void setMacAddress(String macAddress) {
        synchronized (LOCK) {
            releaseInstance();
            getInstance().mMacAddress = macAddress;
        }
    }


    /* Instance Methods
    ---------------------------------------------------------------------------------- */
    private void enableBluetoothAdapter(BluetoothAdapter adapter) {
        log("Enabling bluetooth adapter");
        if (adapter != null) {
            adapter.enable();
            try {
                Thread.sleep(WAIT_ADAPTER);
            } catch (InterruptedException e) {
                logException(e, "Thread aborted while waiting for bluetooth adapter");
            }
        } else {
            log("Bluetooth adapter reference is null");
        }
    }

    private BluetoothDevice getDeviceToUse(BluetoothAdapter adapter, String macAddress) {

        BluetoothDevice targetDevice = null;
        Set<BluetoothDevice> devices = adapter.getBondedDevices();

        if (devices == null) {
            log("Bluetooth device search | No bonded devices found");
            return targetDevice;
        }

        // A null or empty address selects the prefix search below instead of an exact match.
        boolean useDefaultDevice = TextUtils.isEmpty(macAddress);

        if (!useDefaultDevice) {

            String targetDeviceMacAddress = macAddress.toUpperCase();
            log("Bluetooth device search | Searching for device %s", targetDeviceMacAddress);

            for (BluetoothDevice device : devices) {

                log("Bluetooth device search | Device: %s [%s]", device.getName(),
                        device.getAddress());

                // Accepts either the device address or its name, both compared in upper case, so a
                // lower-case address given by the caller still matches.
                if (targetDeviceMacAddress.equals(device.getAddress().toUpperCase()) || (device.getName() != null && targetDeviceMacAddress.equals(device.getName().toUpperCase()))) {

                    targetDevice = device;
                    log("Bluetooth device search | Device found: %s [%s]", targetDevice.getName(),
                            targetDevice.getAddress());

                    break;
                }

            }

        } else {

            log("Bluetooth device search | Fetching default bluetooth device");

            for (BluetoothDevice device : devices) {

                String deviceName = device.getName();
                String deviceNameUpper = deviceName == null ? "" : deviceName.toUpperCase();
                log("Bluetooth device search | Device name: %s", deviceName);

                for (String devicePrefix : DEFAULT_DEVICE_PREFIXES) {
                    // This break leaves only the prefix loop; the outer loop keeps going, so the
                    // last matching device in the set's iteration order is chosen.
                    if (deviceNameUpper.startsWith(devicePrefix)) {
                        targetDevice = device;
                        break;
                    }
                }
            }

            if (targetDevice != null) {
                log("Bluetooth device search | Device found: %s", targetDevice.getName());
            } else {
                log("Bluetooth device search | Device not found");
            }

        }

        return targetDevice;
    }

    // discardStreams stops at its first failure, so after a failed input close the output stream
    // is not closed here; all three fields are nulled regardless.
    private void discard() {

        try {
            this.discardStreams();
        } catch (Exception e) {
            logException(e, "Error while discarding streams");
        }

        try {
            this.discardSocket();
        } catch (Exception e) {
            logException(e, "Error while discarding socket");
        }

        this.mInputStream = null;
        this.mOutputStream = null;
        this.mSocket = null;
    }

    // Returns 0 on success, not TRUE like the stream helpers; mSocket is cleared even when close
    // throws.
    private int discardSocket() {
        int returnCode = 0;
        if (this.mSocket != null) {
            try {
                log("Close connection | Closing socket");
                this.mSocket.close();
            } catch (IOException e) {
                logException(e, "Close connection | Close socket failed");
                returnCode = ERROR_CLOSE_SOCK;
            }
            this.mSocket = null;
        }
        return returnCode;
    }

    // Closes the input stream first and the output only if that returned TRUE; neither helper
    // nulls its field, so closed streams stay referenced until discard or createSocketStreams
    // replaces them.
    private int discardStreams() {
        int returnCode = discardInputStream();
        return returnCode == TRUE ? discardOutputStream() : returnCode;
    }

    private int discardInputStream() {
        if (this.mInputStream != null) {
            try {
                log("Close connection | Closing InputStream");
                this.mInputStream.close();
            } catch (IOException e) {
                logException(e, "Close connection | Close InputStream failed");
                return ERROR_IN_SOCK;
            }
        }
        return TRUE;
    }

    private int discardOutputStream() {
        if (this.mOutputStream != null) {
            try {
                log("Close connection | Closing OutputStream");
                this.mOutputStream.close();
            } catch (IOException e) {
                logException(e, "Close connection | Close OutputStream failed");
                return ERROR_OUT_SOCK;
            }
        }
        return TRUE;
    }

    // Prepares a Looper on the calling thread only when it has none, since Looper.prepare throws
    // on a thread that already has one; the flag is set even if prepare failed.
    private final void initializeLooper() {
        synchronized (LOCK) {
            if (!mLooperReady && Looper.myLooper() == null) {
                try {
                    Looper.prepare();
                } catch (Exception e) {
                    logException(e);
                }
                this.mLooperReady = true;
            }
        }
    }

    private BluetoothAdapter getDefaultBluetoothAdapter() {
        initializeLooper();
        return BluetoothAdapter.getDefaultAdapter();
    }

    // Exceptions from the reset or the close are logged and swallowed, so SerialPortOpen always
    // goes on to create a new socket.
    private void closeConnection(BluetoothSocket socket) {

        if (socket == null)
            throw new RuntimeException("Bluetooth socket reference cannot be null");

        try {
            log("Closing socket");

            closeMediaTekConnection(socket);
            socket.close();

        } catch (Exception e) {
            logException(e, "Unable to reset connection");

        } finally {
            log("Socket closed");
        }
    }

    // getDeclaredField searches only the socket's runtime class, not its superclasses; when the
    // field is absent the NoSuchFieldException reaches closeMediaTekConnection, which logs it, and
    // the close proceeds. The previous accessible flag is restored after the write.
    private static final void setFieldValue(Object obj, String fieldName, int newValue) throws IllegalAccessException, NoSuchFieldException {

        if (obj == null)
            throw new RuntimeException("Object reference cannot be null");

        if (TextUtils.isEmpty(fieldName))
            throw new RuntimeException("Field name cannot be null or empty");

        Field field = obj.getClass().getDeclaredField(fieldName);
        boolean accessible = field.isAccessible();
        field.setAccessible(true);
        field.set(obj, MEDIATEK_SOCKET_CONNECTION_RESET_VALUE);
        field.setAccessible(accessible);

    }

    private void closeMediaTekConnection(BluetoothSocket socket) {

        if (socket == null)
            throw new RuntimeException("BluetoothSocket reference cannot be null");

        try {

            log("Resetting socket for MediaTek devices");
            setFieldValue(socket, MEDIATEK_SOCKET_HANDLE_FIELD_NAME, MEDIATEK_SOCKET_CONNECTION_RESET_VALUE);
            log("MediaTek socket closed");

        } catch (NoSuchFieldException e) {
            logException(e, "[Reflection] Field name could not be found");
        } catch (IllegalAccessException e) {
            logException(e, "[Reflection] Cannot access field value");
        }
    }

    // Wraps the checked IOException in a RuntimeException so the catch in SerialPortOpen moves on
    // to the fallback socket.
    private int connectSocket(BluetoothSocket socket) {
        try {
            socket.connect();
        } catch (IOException e) {
            logException(e, "Connection open | I/O error while opening socket connection");
            throw new RuntimeException(e);
        }
        return 1;
    }

    private BluetoothSocket createDefaultSocket(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            // DEFAULT_UUID is the standard Serial Port Profile UUID; on failure this returns null,
            // which makes connectSocket throw and so also leads to the fallback.
            socket = device.createRfcommSocketToServiceRecord(UUID.fromString(DEFAULT_UUID));
        } catch (IOException e) {
            logException(e, "Error while creating default bluetooth socket");
        }
        return socket;
    }

    private BluetoothSocket createFallbackSocket(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            Method rfcommMethod = device.getClass().getMethod("createRfcommSocket", int.class);
            // Any reflection failure, including an exception thrown inside the invoked method, is
            // caught and yields null.
            socket = (BluetoothSocket) rfcommMethod.invoke(device, 1);
        } catch (Exception e) {
            logException(e, "Couldn't establish bluetooth fallback socket connection");
        }
        return socket;
    }

    // If getOutputStream throws after getInputStream succeeded, only mInputStream is updated and
    // mOutputStream keeps its earlier value, null on a fresh instance.
    private void createSocketStreams(BluetoothSocket socket) {
        try {
            this.mInputStream = socket.getInputStream();
            this.mOutputStream = socket.getOutputStream();
        } catch (IOException e) {
            logException(e, "Could not create socket stream references");
        }
    }
}

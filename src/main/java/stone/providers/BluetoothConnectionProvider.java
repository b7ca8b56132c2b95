/*
 * Connects to a Bluetooth pinpad over an RFCOMM socket using the standard Serial Port Profile
 * UUID, as a background task. Before the task starts, Bluetooth is switched on if it is off. The
 * background step rejects a pinpad already in the global list, then opens the socket and attaches
 * its streams. It then sends an OPN command to confirm the device answers and a GIN command to
 * learn its model and printing support. The finally block either registers the pinpad globally and
 * in PinpadDAO or undoes the registration and closes the socket. onPostExecute then shows an error
 * dialog and fires the callback.
 */
package stone.providers;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.UUID;

import stone.application.enums.ErrorsEnum;
import stone.application.interfaces.StoneCallbackInterface;
import stone.connections.TurnOnBluetooth;
import stone.database.pinpad.PinpadDAO;
import stone.exception.IncompatibleDeviceException;
import stone.providers.commands.CommandWriter;
import stone.providers.commands.gin.GinRequestCommand;
import stone.providers.commands.gin.GinResponseCommand;
import stone.providers.commands.opn.OpnRequestCommand;
import stone.providers.commands.opn.OpnResponseCommand;
import stone.utils.GlobalInformations;
import stone.utils.Logger;
import stone.utils.PinpadObject;
import stone.utils.RequestAsyncTaskAbstract;
import stone.utils.StopWatch;

public final class BluetoothConnectionProvider extends RequestAsyncTaskAbstract {
    /**
     * Optional listener that receives onSuccess or onError from onPostExecute, depending on
     * success.
     */
    private StoneCallbackInterface connectionCallback;
    /**
     * Error text shown by createAlertDialog; each failure path sets it before the dialog can
     * appear.
     */
    String message;
    PinpadDAO pinpadDAO;
    StopWatch stopWatch = new StopWatch();
    private final String TAG = "STONE_BLUETOOTH";
    /**
     * Becomes true as soon as the socket's connect() returns, even if later steps fail.
     */
    private boolean statusConnection = false;
    /**
     * Marks that any failure path ran; it drives cleanup in finally and whether the error dialog
     * is shown.
     */
    private boolean exceptionOverflow = false;
    private final String UUID_CONNECTION = "00001101-0000-1000-8000-00805f9b34fb";
    private PinpadObject pinpadObject;

    public BluetoothConnectionProvider(Context context, PinpadObject pinpadObject) {
        super(context);
        this.pinpadObject = pinpadObject;
        this.pinpadDAO = new PinpadDAO(context);
    }

    private void callOnPre() {
        super.onPreExecute();
    }

    /**
     * If the adapter is off, the base onPreExecute runs only from the TurnOnBluetooth success
     * callback. On error nothing is called, so the base pre-execute step is skipped.
     */
    protected void onPreExecute() {
        if(!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            TurnOnBluetooth bluetooth = new TurnOnBluetooth(this.getContext());
            bluetooth.setWorkInBackground(false);
            bluetooth.setDialogTitle("Bluetooth");
            bluetooth.setDialogMessage("Ligando bluetooth..");
            bluetooth.setConnectionCallback(new StoneCallbackInterface() {
                public void onSuccess() {
                    BluetoothConnectionProvider.this.callOnPre();
                }

                public void onError() {
                }
            });
            bluetooth.execute();
        } else {
            super.onPreExecute();
        }

    }

    protected Object doInBackground(Object[] params) {
        this.stopWatch.startCount();
        Log.v("STONE_BLUETOOTH", "> Start method doInBackground()");
        boolean socketCreated = false;

        try {
            // The duplicate check only runs when the global list holds more than one pinpad; with
            // exactly one entry the loop is skipped. A match marks failure and throws so the catch
            // and finally blocks handle it.
            if(GlobalInformations.isConnectedToPinpad() && GlobalInformations.getPinpadListSize() != null && GlobalInformations.getPinpadListSize().intValue() > 1) {
                for(int i = 0; i < GlobalInformations.getPinpadListSize().intValue(); ++i) {
                    if(GlobalInformations.getPinpadFromListAt(i).equals(this.pinpadObject)) {
                        this.errorsList.add(ErrorsEnum.PINPAD_ALREADY_CONNECTED);
                        this.exceptionOverflow = true;
                        Log.e("STONE_BLUETOOTH", "> EXCEPTION ");
                        this.message = "Dispositivo já conectado.";
                        throw new Exception();
                    }
                }
            }

            Log.v("STONE_BLUETOOTH", "> Step 1. Creating connection ");
            BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(this.pinpadObject.getMacAddress());
            // socketCreated is set right after creation, so finally knows there is a socket to
            // close even if connect() then fails.
            this.pinpadObject.setBluetoothSocket(remoteDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb")));
            socketCreated = true;
            Log.v("STONE_BLUETOOTH", "> Step 2. [REQUEST] Creating RFCOMM socket");
            // Blocking connect; an IOException here skips statusConnection and produces the "did
            // not respond in time" message.
            this.pinpadObject.getBluetoothSocket().connect();
            this.statusConnection = true;
            Log.v("STONE_BLUETOOTH", "> Step 2. [RESULT] Devices connected");
            Log.v("STONE_BLUETOOTH", "> Step 3. [REQUEST] Get input and output streams");
            this.getInputAndOutPutStreams();
            Log.v("STONE_BLUETOOTH", "> Step 3. [RESULT] Get input and output streams");
            Log.v("STONE_BLUETOOTH", "> Step 4. [REQUEST] Try send OPN command, it verifies that it is a compatible device");
            this.writeAndReadOpnCommand();
            Log.v("STONE_BLUETOOTH", "> Step 4. [RESULT] OPN command response OK, it\'s a compatible device");
            Log.v("STONE_BLUETOOTH", "> Step 5. [REQUEST] check if device support print");
            this.pinpadObject.setPrintSupport(this.checkIfPinpadSupportPrint());
            Log.v("STONE_BLUETOOTH", "> Step 5. [RESULT] Support print? " + this.pinpadObject.isPrintSupport());
            this.success = true;
        } catch (IncompatibleDeviceException e) {
            e.printStackTrace();
            this.exceptionOverflow = true;
            Log.e("STONE_BLUETOOTH", "> EXCEPTION IncompatibleDeviceException");
            this.message = "O dispositivo selecionado não é compatível.\nPor favor, tente outro.\n";
            Logger.saveStackTrace(this.getContext(), e);
        } catch (IOException e) {
            e.printStackTrace();
            this.exceptionOverflow = true;
            Log.e("STONE_BLUETOOTH", "> EXCEPTION IOException");
            this.message = "O pinpad não respondeu a tempo.\nTente novamente.\n";
            Logger.saveStackTrace(this.getContext(), e);
        } catch (Exception e) {
            e.printStackTrace();
            this.exceptionOverflow = true;
            Log.e("STONE_BLUETOOTH", "> EXCEPTION Exception");
            this.message = "O dispositivo selecionado não é compatível.\nPor favor, tente outro.\n";
            Logger.saveStackTrace(this.getContext(), e);
        } finally {
            Log.v("STONE_BLUETOOTH", "> Time to create connection: " + this.stopWatch.stopCountAndGetTime());
            // On full success the pinpad is added to the global list, its connect time is recorded
            // and it is persisted. After a failure that happened once connected, it is removed
            // from the global list instead.
            if(!this.exceptionOverflow) {
                if(this.statusConnection) {
                    GlobalInformations.addPinpad(this.pinpadObject);
                    this.pinpadObject.setTimeToConnect(this.stopWatch.stopCountAndGetTime());
                    this.pinpadDAO.insert(this.pinpadObject);
                }
            } else if(this.statusConnection && GlobalInformations.getPinpadListSize() != null) {
                GlobalInformations.removePinpadAtIndex(this.pinpadObject);
            }

            // The socket is closed only on failure; after success it stays open inside
            // pinpadObject for later commands.
            if(this.exceptionOverflow && socketCreated && this.pinpadObject.getBluetoothSocket() != null) {
                try {
                    this.pinpadObject.getBluetoothSocket().close();
                } catch (IOException e) {
                    Logger.saveStackTrace(this.getContext(), e);
                }
            }

        }

        return null;
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        this.pinpadDAO.getAllPinpads();
        // The dialog is skipped in background mode, so callers working in the background learn of
        // errors only through the callback.
        if(this.exceptionOverflow && !this.isWorkInBackground()) {
            this.createAlertDialog(this.getContext()).show();
        }

        this.pinpadDAO.close();
        if(this.getConnectionCallback() != null) {
            if(this.success) {
                this.connectionCallback.onSuccess();
            } else {
                this.connectionCallback.onError();
            }
        }

    }

    /**
     * Shows the elapsed connect time as a toast for user code 1908 when running in the foreground;
     * otherwise it writes the time to logcat.
     */
    private void showToastForDebug() {
        if(!this.isWorkInBackground() && GlobalInformations.getUserModel(0).getUserCode() == 1908) {
            Toast.makeText(this.getContext(), "Time: " + this.stopWatch.stopCountAndGetTime(), Toast.LENGTH_LONG).show();
        } else {
            Log.v("STONE_BLUETOOTH", "Time: " + this.stopWatch.stopCountAndGetTime());
        }

    }

    /**
     * Must run after connect(), because the streams come from the connected socket. Both readers
     * are stored on pinpadObject so later command code shares them.
     */
    private void getInputAndOutPutStreams() throws IOException {
        this.pinpadObject.setInputStream(this.pinpadObject.getBluetoothSocket().getInputStream());
        this.pinpadObject.setOutPutStream(this.pinpadObject.getBluetoothSocket().getOutputStream());
        this.pinpadObject.setInputStreamReader(new InputStreamReader(this.pinpadObject.getInputStream()));
        this.pinpadObject.setBufferedReader(new BufferedReader(this.pinpadObject.getInputStreamReader()));
    }

    /**
     * Any failure, including a timeout after the one-SECOND reader limit or a reply that is not an
     * OpnResponseCommand, is turned into IncompatibleDeviceException. The reply's content is not
     * otherwise checked.
     */
    private void writeAndReadOpnCommand() throws IncompatibleDeviceException {
        try {
            CommandWriter writer = new CommandWriter(this.pinpadObject.getInputStream(), this.pinpadObject.getOutPutStream(), null);
            OpnResponseCommand opnResponseCommand = null;
            CommandReader reader = new CommandReader(this.getContext(), this.pinpadObject.getInputStream(), this.pinpadObject.getOutPutStream());
            reader.changeDefaultTimeOutReader(SECOND);
            writer.writeRequest(new OpnRequestCommand());
            opnResponseCommand = (OpnResponseCommand)reader.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.saveStackTrace(this.getContext(), e);
            throw new IncompatibleDeviceException();
        }

    }

    /**
     * Sends GIN and names the pinpad "model-serial", for example model D210 with serial 123 gives
     * "D210-123". The manufacturer comes from the reply's name. Any exception returns false, and
     * the stack trace is printed only for developer users.
     */
    public boolean checkIfPinpadSupportPrint() {
        try {
            CommandWriter writer = new CommandWriter(this.pinpadObject.getInputStream(), this.pinpadObject.getOutPutStream(), null);
            GinResponseCommand ginResponseCommand = null;
            CommandReader reader = new CommandReader(this.getContext(), this.pinpadObject.getInputStream(), this.pinpadObject.getOutPutStream());
            reader.changeDefaultTimeOutReader(SECOND);
            writer.writeRequest(new GinRequestCommand());
            ginResponseCommand = (GinResponseCommand)reader.getResponse();
            this.pinpadObject.setName(String.format("%s-%s", new Object[]{ginResponseCommand.getModel(), ginResponseCommand.getSerialNumber()}));
            this.pinpadObject.setManufacter(ginResponseCommand.getName());
            Log.i("GIN", ginResponseCommand.toString());
            return this.checkIfModelPrint(ginResponseCommand.getModel());
        } catch (Exception e) {
            if(GlobalInformations.isDeveloper(GlobalInformations.getUserModel(0))) {
                e.printStackTrace();
            }

            Logger.saveStackTrace(this.getContext(), e);
            return false;
        }
    }

    /**
     * Exact, case-sensitive match: "D210" and "iWL250" return true, while "d210" or a null model
     * return false.
     */
    private boolean checkIfModelPrint(String model) {
        String[] modelsWithPrint = new String[]{"D210", "iWL250"};
        int modelCount = modelsWithPrint.length;

        for(int i = 0; i < modelCount; ++i) {
            String modelItem = modelsWithPrint[i];
            if(modelItem.equals(model)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null when the argument is null; otherwise the dialog is built on this task's own
     * context. The Close button's empty listener lets the default dismissal close it.
     */
    public AlertDialog createAlertDialog(Context context) {
        AlertDialog alertDialog = null;
        if(context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
            builder.setTitle("Erro");
            builder.setMessage(this.message);
            builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog = builder.create();
        }

        return alertDialog;
    }

    public boolean getConnectionStatus() {
        return this.statusConnection;
    }

    public StoneCallbackInterface getConnectionCallback() {
        return this.connectionCallback;
    }

    public void setConnectionCallback(StoneCallbackInterface connectionCallback) {
        this.connectionCallback = connectionCallback;
    }
}

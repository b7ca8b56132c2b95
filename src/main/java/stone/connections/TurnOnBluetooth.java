/*
 * Asks the default Bluetooth adapter to switch on in a background task, then waits two seconds so
 * the radio can come up before the task ends.
 */
package stone.connections;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import stone.utils.RequestAsyncTaskAbstract;

public class TurnOnBluetooth extends RequestAsyncTaskAbstract {

    public TurnOnBluetooth(Context context) {
        super(context);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAdapter.enable();
            Thread.sleep(2000);
        } catch(Exception e){
            // Any failure is printed and swallowed, so the task always completes.
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Describes one Bluetooth pinpad: its name, MAC address, print support and connection details,
 * plus the live socket and streams used to talk to it. Two pinpads count as equal when their MAC
 * addresses match, which GlobalInformations relies on to find and remove list entries. The stream
 * and socket fields are transient, while the descriptive fields stay serializable.
 */
package stone.utils;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class PinpadObject extends BluetoothClass.Device {
    private Integer id;
    private String name;
    private String mac_address;
    private boolean print_support;
    private String timeToConnect;
    private String manufacter;
    private int majorDevice;
    /**
     * Transient fields are skipped by Java serialization, so a deserialized copy has null streams
     * and socket and cannot talk to the device until they are set again.
     */
    transient private OutputStream outPutStream;
    transient private InputStreamReader inputStreamReader;
    transient private BufferedReader bufferedReader;
    transient private InputStream inputStream;
    transient private BluetoothSocket bluetoothSocket;

    public String getManufacter() {
        return manufacter;
    }

    public void setManufacter(String manufacter) {
        this.manufacter = manufacter;
    }

    /**
     * id, timeToConnect, manufacter and majorDevice keep their default values until their setters
     * are called.
     */
    public PinpadObject(String name, String mac_address, boolean print_support) {
        this.name = name;
        this.mac_address = mac_address;
        this.print_support = print_support;
    }

    public PinpadObject() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return mac_address;
    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    public boolean isPrintSupport() {
        return print_support;
    }

    public void setPrintSupport(boolean print_support) {
        this.print_support = print_support;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTimeToConnect() {
        return timeToConnect;
    }

    public void setTimeToConnect(String timeToConnect) {
        this.timeToConnect = timeToConnect;
    }

    public int getMajorDevice() {
        return majorDevice;
    }

    public void setMajorDevice(int majorDevice) {
        this.majorDevice = majorDevice;
    }

    public InputStreamReader getInputStreamReader() {
        return inputStreamReader;
    }

    public void setInputStreamReader(InputStreamReader inputStreamReader) {
        this.inputStreamReader = inputStreamReader;
    }

    public BufferedReader getBufferedReader() {
        return bufferedReader;
    }

    public void setBufferedReader(BufferedReader bufferedReader) {
        this.bufferedReader = bufferedReader;
    }

    public OutputStream getOutPutStream() {
        return outPutStream;
    }

    public void setOutPutStream(OutputStream outPutStream) {
        this.outPutStream = outPutStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public BluetoothSocket getBluetoothSocket() {
        return bluetoothSocket;
    }

    public void setBluetoothSocket(BluetoothSocket bluetoothSocket) {
        this.bluetoothSocket = bluetoothSocket;
    }

    /**
     * Overloads equals rather than overriding equals(Object), so collection methods such as
     * contains or remove(Object) still compare by identity; GlobalInformations calls this overload
     * explicitly. Both MAC addresses must be non-null, or a NullPointerException is thrown.
     */
    public boolean equals(PinpadObject pinpadObject) {
        return this.getMacAddress().equals(pinpadObject.getMacAddress());
    }

    /**
     * Leaves out the transient socket and streams. GlobalInformations.removePinpadAtIndex uses
     * this text when it logs the remaining list.
     */
    @Override
    public String toString() {
        return "PinpadObject{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", mac_address='" + mac_address + '\'' +
                ", print_support=" + print_support +
                ", timeToConnect='" + timeToConnect + '\'' +
                ", manufacter='" + manufacter + '\'' +
                ", majorDevice=" + majorDevice +
                '}';
    }
}

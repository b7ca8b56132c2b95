/*
 * Parses a fixed-width reply string from left to right with one shared cursor, position. The
 * constructor consumes the first six characters as a 3-character id and a 3-digit status, so
 * subclasses start reading their own fields at offset 6 and must read them in the order they are
 * laid out.
 */
package stone.providers.commands;

import java.text.SimpleDateFormat;
import java.util.Date;

import stone.utils.StringUtils;

public class CommandResponseAbstract {


    protected  int commandLength;
    protected String response;
    protected String id;
    protected Integer status;

    /**
     * Index of the next unread character; every read advances it by exactly the length it
     * consumed.
     */
    protected int position;

    public CommandResponseAbstract(String response) {
        this.response = response;
        position = 0;
        id = readString(3);
        status = readInt(3);
    }

    public int getCommandLength() {
        return commandLength;
    }
    public String getResponse() {
        return response;
    }
    public String getId() {
        return id;
    }
    public Integer getStatus() {
        return status;
    }
    /**
     * Throws StringIndexOutOfBoundsException when fewer than length characters are left; check
     * left() first if a field may be absent.
     */
    public String readString(int length)  {
        String data = response.substring(position,position + length);
        goToIndex(length);
        return data;
    }

    private void goToIndex(int index) {
        position = position + index;
    }

    public int left(){
        return response.length() - position;
    }

    /**
     * Returns null both when the field is six spaces and when parsing fails, so callers cannot
     * tell a blank date from a bad one; the cursor moves by length either way.
     */
    public Date readDateTime(int length,String format){
        Date date =  null;
        try {
            String data = readString(length);
             if (!data.equals("      ")){
                 SimpleDateFormat sdf = new SimpleDateFormat(format);
                 date = sdf.parse(data);
             }
        }catch (Exception e){
            e.printStackTrace();
        }
        return date;
    }

    public long readLong(int length) {
       return Long.parseLong(readString(length));
     }

    /**
     * An empty field yields 0 instead of a NumberFormatException; non-numeric text still throws.
     */
    public int readInt(int length) {
        String value = readString(length);
        if (StringUtils.isEmpty(value)){
            return 0;
        }else {
            return Integer.parseInt(value);
        }
    }

    public boolean readBoolean(){
        return Integer.parseInt(readString(1)) != 0;
    }

    @Override
    public String toString() {
        return "CommandResponseAbstract{" +
                "response='" + response + '\'' +
                ", id='" + id + '\'' +
                ", status=" + status +
                '}';
    }

    /**
     * Unboxes status; a reply starting "FNC000" gives id "FNC", status 0 and true here.
     */
    public boolean sucessInRequest() {
        return getStatus() == 0;
    }
}

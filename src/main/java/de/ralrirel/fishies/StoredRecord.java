/*
 * Holds one timestamped record with a flag, a code and text, serialised to and from data streams.
 * It also has a helper that turns a millisecond time into short text.
 */
package de.ralrirel.fishies;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Date;

/** A record that is read from and written to a data stream */
class StoredRecord {
    long timestamp;
    byte  flag;
    int   code;
    String text;

    /**
     * Fields must be read in the same order and types that write emits them.
     */
    void read(DataInputStream in) throws Exception {
        timestamp = in.readLong();
        flag      = in.readByte();
        code      = in.readInt();
        text      = in.readUTF();
    }

    void write(DataOutputStream out) throws Exception {
        out.writeLong(timestamp);
        out.writeByte(flag);
        out.writeInt(code);
        out.writeUTF(text);
    }

    static String[] monthNames = {
        "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };
    
    /**
     * Builds day/month-abbreviation/two-digit-year hour:minute in the default time zone;
     * substring(2) keeps the last two digits of a four-digit year.
     */
    static String formatDate(long date) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(date));
        StringBuffer sb = new StringBuffer();
        sb.append(c.get(Calendar.DATE)).append('/');
        sb.append(monthNames[c.get(Calendar.MONTH)]).append('/');
        sb.append(String.valueOf(c.get(Calendar.YEAR)).substring(2)).append(' ');
        // Adding 100 and dropping the first digit zero-pads: hour 9 becomes "109", then "09".
        sb.append(String.valueOf(100 + c.get(Calendar.HOUR_OF_DAY)).substring(1)).append(':');
        sb.append(String.valueOf(100 + c.get(Calendar.MINUTE)).substring(1));
        
        return sb.toString();
    }
}

/*
 * Stand-in for ComBean of the serial-port library (not served): one chunk of received bytes and
 * the time it came.
 */
package tp.xmaihh.serialport.bean;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class ComBean {
    public byte[] bRec;
    public String sRecTime;

    public ComBean(byte[] buffer, int size) {
        bRec = Arrays.copyOf(buffer, size);
        sRecTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}

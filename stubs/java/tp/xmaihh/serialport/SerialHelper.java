/*
 * Stand-in for SerialHelper of the serial-port library (not served): opens a serial device node,
 * sets its baud rate, data bits, parity (0 none, 1 odd, 2 even) and stop bits with stty, writes
 * text to it and hands what it reads to onDataReceived.
 */
package tp.xmaihh.serialport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import tp.xmaihh.serialport.bean.ComBean;

public abstract class SerialHelper {
    private final String port;
    private final int baudRate;
    private int dataBits = 8;
    private int parity = 0;
    private int stopBits = 1;
    private InputStream input;
    private OutputStream output;
    private Thread reader;
    private volatile boolean open;

    public SerialHelper(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setParity(int parity) {
        this.parity = parity;
    }

    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
    }

    public void open() throws IOException, InterruptedException {
        if (port == null) {
            throw new IOException("no serial port chosen");
        }
        // The library opens the port through its own native serial-port code. This stub instead
        // runs stty on the node and then opens it as plain files, so here open() fails whenever
        // stty is missing or exits with a nonzero code.
        Process stty = new ProcessBuilder("stty", "-F", port, String.valueOf(baudRate), "raw", "-echo",
                "cs" + dataBits, parity == 0 ? "-parenb" : "parenb", parity == 1 ? "parodd" : "-parodd",
                stopBits == 2 ? "cstopb" : "-cstopb").start();
        if (stty.waitFor() != 0) {
            throw new IOException("cannot set up " + port);
        }
        output = new FileOutputStream(port);
        input = new FileInputStream(port);
        open = true;
        reader = new Thread(this::read, "SerialHelper " + port);
        reader.start();
    }

    private void read() {
        byte[] buffer = new byte[512];
        try {
            while (open) {
                // Polls, so that close() can stop the reader without a blocked read.
                if (input.available() > 0) {
                    int size = input.read(buffer);
                    if (size > 0) {
                        onDataReceived(new ComBean(buffer, size));
                    }
                } else {
                    Thread.sleep(20);
                }
            }
        } catch (IOException | InterruptedException e) {
            open = false;
        }
    }

    public void sendTxt(String text) throws IOException {
        output.write(text.getBytes());
        output.flush();
    }

    public void close() {
        open = false;
        try {
            if (reader != null) {
                reader.join();
            }
            input.close();
            output.close();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    protected abstract void onDataReceived(ComBean comBean);
}

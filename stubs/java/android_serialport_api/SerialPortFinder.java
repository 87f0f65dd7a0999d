/*
 * Stand-in for SerialPortFinder of the serial-port library (not served): lists the device nodes of
 * the tty drivers in /proc/tty/drivers that are serial ports or pty slaves.
 */
package android_serialport_api;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> devices = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(Paths.get("/proc/tty/drivers"))) {
                // name, device root, major, minor range, type
                String[] fields = line.trim().split(" +");
                if (fields.length < 5 || !(fields[4].equals("serial") || fields[4].equals("pty:slave"))) {
                    continue;
                }
                File root = new File(fields[1]);
                File[] nodes = root.isDirectory() ? root.listFiles() : new File("/dev").listFiles();
                if (nodes == null) {
                    continue;
                }
                for (File node : nodes) {
                    if (node.getPath().startsWith(fields[1]) && !node.isDirectory() && !devices.contains(node.getPath())) {
                        devices.add(node.getPath());
                    }
                }
            }
        } catch (IOException ignored) {
            // No tty drivers to read: no devices.
        }
        return devices.toArray(new String[0]);
    }
}

// Stand-in for the Urovo handheld's android.device.ScanManager: no scan engine, so parameters read as empty.
package android.device;

public class ScanManager {
    public boolean switchOutputMode(int mode) {
        return false;
    }

    public String[] getParameterString(int[] ids) {
        String[] values = new String[ids.length];
        java.util.Arrays.fill(values, "");
        return values;
    }
}

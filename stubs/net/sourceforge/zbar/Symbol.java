// Stand-in for ZBar's Symbol: one decoded code (type is the ZBar symbol id, e.g. 128 for CODE128).
package net.sourceforge.zbar;

import java.nio.charset.StandardCharsets;

public class Symbol {
    private final int type;
    private final String data;

    public Symbol(int type, String data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public byte[] getDataBytes() {
        return data.getBytes(StandardCharsets.UTF_8);
    }
}

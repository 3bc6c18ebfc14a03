// Stand-in for ZBar's Image: the frame data is not decoded; it carries only the symbols given with setSymbols.
package net.sourceforge.zbar;

public class Image {
    private SymbolSet symbols = new SymbolSet();

    public Image(int width, int height, String format) {
    }

    public void setData(byte[] data) {
    }

    public void setSymbols(SymbolSet symbols) {
        this.symbols = symbols;
    }

    SymbolSet getSymbols() {
        return symbols;
    }

    public void destroy() {
    }
}

// Stand-in for ZBar's native ImageScanner: no decoder here, so scanImage finds only the symbols already given to the Image (0 otherwise).
package net.sourceforge.zbar;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
    }

    public int scanImage(Image image) {
        results = image.getSymbols();
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    public void destroy() {
    }
}

// Stand-in for ZBar's SymbolSet: the symbols a scan found.
package net.sourceforge.zbar;

import java.util.ArrayList;

public class SymbolSet extends ArrayList<Symbol> {
}

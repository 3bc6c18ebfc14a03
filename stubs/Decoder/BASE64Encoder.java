// Stand-in for the repackaged sun.misc.BASE64Encoder: 76-character lines, each full line ends with "\n".
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] b) {
        String s = Base64.getMimeEncoder(76, new byte[]{'\n'}).encodeToString(b);
        return b.length > 0 && b.length % 57 == 0 ? s + "\n" : s;
    }
}

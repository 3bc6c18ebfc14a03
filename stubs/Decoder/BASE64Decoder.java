// Stand-in for the repackaged sun.misc.BASE64Decoder: skips line breaks and other non-Base64 characters.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String s) throws IOException {
        return Base64.getMimeDecoder().decode(s);
    }
}

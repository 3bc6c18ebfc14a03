// Stand-in for the China Merchants Bank pay keyboard SDK: it handles no URL, so the page loads normally and nothing is paid.
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {
    public CMBKeyboardFunc(Activity activity) {
    }

    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}

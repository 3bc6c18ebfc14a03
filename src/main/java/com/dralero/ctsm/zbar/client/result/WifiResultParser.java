/*
 * Reads the ';'-terminated S, P, T and H fields of a WIFI: payload into a network result, and
 * rejects a payload whose SSID is missing or empty.
 */
package com.dralero.ctsm.zbar.client.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.WifiParsedResult;

public final class WifiResultParser extends ResultParser {

  @Override
  public WifiParsedResult parse(Result result) {
    String rawText = getMassagedText(result);
    if (!rawText.startsWith("WIFI:")) {
      return null;
    }
    String ssid = matchSinglePrefixedField("S:", rawText, ';', false);
    if (ssid == null || ssid.isEmpty()) {
      return null;
    }
    String pass = matchSinglePrefixedField("P:", rawText, ';', false);
    String type = matchSinglePrefixedField("T:", rawText, ';', false);
    // A missing type field is treated as a network with no password.
    if (type == null) {
      type = "nopass";
    }
    String hidden = matchSinglePrefixedField("H:", rawText, ';', false);
    // Boolean.parseBoolean returns true only for "true" in any letter case, so a missing H field
    // or any other value means the SSID is not hidden.
    boolean hiddenSSID = Boolean.parseBoolean(hidden);
    return new WifiParsedResult(type, ssid, pass, hiddenSSID);
  }

}

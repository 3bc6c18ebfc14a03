/*
 * Parses urlto:title:uri text into a URI result, or returns null when the prefix is missing or no
 * colon follows the title.
 */
package com.dralero.ctsm.zbar.client.result;

import com.google.zxing.Result;
import com.google.zxing.client.result.URIParsedResult;

public final class URLTOResultParser extends ResultParser {

  @Override
  public URIParsedResult parse(Result result) {
    String rawText = getMassagedText(result);
    if (!rawText.startsWith("urlto:") && !rawText.startsWith("URLTO:")) {
      return null;
    }
    int nameEnd = rawText.indexOf(':', 6);
    if (nameEnd < 0) {
      return null;
    }
    // An empty title, as in "URLTO::page", leaves nameEnd at 6 and gives a null title, while
    // "URLTO:Home:page" finds the colon at 10 and gives title "Home" and uri "page".
    String title = nameEnd <= 6 ? null : rawText.substring(6, nameEnd);
    String uri = rawText.substring(nameEnd + 1);
    return new URIParsedResult(uri, title);
  }
}

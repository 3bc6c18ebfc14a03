/*
 * Holds the parts of an email read from a code and joins them into one display string, in field
 * order, through zxing's ParsedResult.maybeAppend.
 */
package com.dralero.ctsm.zbar.client.result;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * 邮件：收件人、抄送、密送、主题和正文（zxing的同名类的构造方法不对外）
 */
public final class EmailAddressParsedResult extends ParsedResult {
    private final String[] tos;
    private final String[] ccs;
    private final String[] bccs;
    private final String subject;
    private final String body;

    /**
     * Package-private, so only code in this package creates it. The arrays are stored as passed,
     * not copied.
     */
    EmailAddressParsedResult(String[] tos, String[] ccs, String[] bccs, String subject, String body) {
        super(ParsedResultType.EMAIL_ADDRESS);
        this.tos = tos;
        this.ccs = ccs;
        this.bccs = bccs;
        this.subject = subject;
        this.body = body;
    }

    @Override
    public String getDisplayResult() {
        // maybeAppend skips null or empty parts and puts a newline before each part after the
        // first. For example, tos {"a@b"} with subject "Hi" and nothing else gives "a@b\nHi".
        StringBuilder result = new StringBuilder(30);
        maybeAppend(tos, result);
        maybeAppend(ccs, result);
        maybeAppend(bccs, result);
        maybeAppend(subject, result);
        maybeAppend(body, result);
        return result.toString();
    }
}

package com.evrivo.enciclopedia_catalana.catalan_english;

import android.content.Context;

import com.evrivo.engine.sldInfo;
import com.evrivo.engine.sldTree;

final class HtmlPageTranslation extends Translation {
    public HtmlPageTranslation(Context context) {
        super(context);
    }

    @Override
    public final boolean translate(sldInfo info, sldTree tree, char[] cArr, int i, int count) {
        if (i == 0) {
            beginOutput();
            StringBuffer output = getOutput();
            appendHeader(output, true);
            appendCss(output);
            output.append("<FONT Size=5>\n");
            output.append("<div align=center>\n");
            boolean isConfigFlagOne = Start.isMarketLinkEnabled(getContext());
            boolean isConfigFlagTwo = Start.isOptionalFeatureEnabled(getContext());
            String string = ResourseApp.getString(getContext(), isConfigFlagOne ? 2131034145 : isConfigFlagTwo ? 2131034231 : 2131034144);
            cArr = new char[(string.length() + 1)];
            string.getChars(0, string.length(), cArr, 0);
            cArr[string.length()] = '\u0000';
            int pos = 0;
            boolean inLink = false;
            int linkLength = 0;
            String linkText = "";
            // "$X" opens a link whose text replaces the marker word, the next "$" closes it
            while (cArr[pos] != '\u0000') {
                if (cArr[pos] == '$') {
                    if (inLink) {
                        output.append("</a>");
                        inLink = false;
                        pos++;
                        continue;
                    }
                    pos++;
                    output.append("<a href=\"");
                    String href;
                    switch (cArr[pos]) {
                        case 'B':
                            if (isConfigFlagOne) {
                                href = Start.buildMarketUri(getContext()).toString();
                            } else {
                                href = WindowBuy.getBuyUrl(getContext());
                            }
                            linkText = ResourseApp.getString(getContext(), 2131034142);
                            linkLength = 3;
                            break;
                        case 'I':
                            linkText = ResourseApp.getString(getContext(), 2131034141);
                            linkLength = 4;
                            href = "Info";
                            break;
                        case 'R':
                            linkText = ResourseApp.getString(getContext(), 2131034128);
                            linkLength = 12;
                            href = "http://Registration/com.evrivo.enciclopedia_catalana.catalan_english";
                            break;
                        case 'S':
                            href = "http://www.vendor.example/support";
                            linkText = "www.vendor.example/support";
                            linkLength = 7;
                            break;
                        default:
                            continue;
                    }
                    output.append(href);
                    output.append("\">");
                    inLink = true;
                }
                if (inLink) {
                    output.append(linkText);
                    pos += linkLength - 1;
                } else if (cArr[pos] == '\n') {
                    output.append("<BR>");
                } else {
                    output.append("&#" + (int) cArr[pos] + ";");
                }
                pos++;
            }
            output.append("</FONT></BODY></HTML>");
            this.sourceText = new StringBuffer(string.replace("$Registration$", ResourseApp.getString(getContext(), 2131034128)).replace("$Buy$", ResourseApp.getString(getContext(), 2131034142)).replace("$Support$", "www.vendor.example/support"));
            endOutput();
        }
        return true;
    }
}

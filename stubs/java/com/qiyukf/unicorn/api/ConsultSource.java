// Stand-in for the Qiyu (NetEase) customer-service SDK's consult source (com.qiyukf.unicorn.api.ConsultSource),
// which no registry here serves.
package com.qiyukf.unicorn.api;

/**
 * Where a chat was opened from: a page uri, its title and free custom text.
 */
public class ConsultSource {

    public final String sourceUri;
    public final String sourceTitle;
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }

    @Override
    public String toString() {
        return "ConsultSource{sourceUri=" + sourceUri + ", sourceTitle=" + sourceTitle + ", custom=" + custom + "}";
    }
}

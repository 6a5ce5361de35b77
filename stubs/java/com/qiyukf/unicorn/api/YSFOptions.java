// Stand-in for the Qiyu (NetEase) customer-service SDK's options (com.qiyukf.unicorn.api.YSFOptions),
// which no registry here serves.
package com.qiyukf.unicorn.api;

/**
 * Options handed to Unicorn.init.
 */
public class YSFOptions {

    public StatusBarNotificationConfig statusBarNotificationConfig;
}

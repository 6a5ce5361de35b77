// Stand-in for the Qiyu (NetEase) customer-service SDK's notification settings
// (com.qiyukf.unicorn.api.StatusBarNotificationConfig), which no registry here serves.
package com.qiyukf.unicorn.api;

/**
 * How chat messages show in the status bar; the SDK uses the defaults.
 */
public class StatusBarNotificationConfig {
}

// Stand-in for the JPush SDK's notification message; the project never reads its fields.
package cn.jpush.android.api;

public class NotificationMessage {
}

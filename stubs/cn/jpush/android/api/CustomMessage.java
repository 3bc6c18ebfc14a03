// Stand-in for the JPush SDK's custom (in-app) message; the project never reads its fields.
package cn.jpush.android.api;

public class CustomMessage {
}

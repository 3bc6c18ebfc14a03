package server;

/**
 * Backend stand-in, message area: push messages and SMS records.
 * To add (backend.md §3, §3b): RequestClient-style /mc/appPush/findPageForApp, /mc/appPush/getUnreadCount,
 * /mc/appPush/getUmsPage (register with steward("/mc/appPush/...")); GET /mc/msg/list,
 * /mc/v2/msg/agentList (outSmsNo, pageNum, pageSize).
 */
public class MessageRoutes {

    static void register() {
    }
}

package server;

import com.google.gson.JsonObject;

import java.util.List;

/** Tests change the stand-in's data as the backend's operators would (disable an account, post a notice). */
public final class Records {
    public static List<JsonObject> of(String table) {
        return State.list(table);
    }

    public static JsonObject seed(String name) {
        return State.seed.getAsJsonObject(name);
    }
}

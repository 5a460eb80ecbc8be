package app.util;

import com.google.gson.Gson;

import mellalix.it.quavovel.model.ExtraModel.Extra;

/**
 * Parses a JSON string into an Extra model.
 */
public class ExtraParser {
    private Gson gson;

    public ExtraParser() {
        this.gson = new Gson();
    }

    public Extra parseExtra(String data) {
        // Null or empty input returns null without calling Gson.
        if (Strings.isEmptyString(data))
            return null;
        return gson.fromJson(data, Extra.class);
    }
}

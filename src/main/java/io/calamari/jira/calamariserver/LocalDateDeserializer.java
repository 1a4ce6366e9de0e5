/*
 * Turns a JSON date string into a Joda LocalDate; Gson calls deserialize for every value of that
 * type once the adapter is registered.
 */
package io.calamari.jira.calamariserver;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;

/**
 * Reads dates sent by Calamari App as ISO yyyy-MM-dd text.
 */
public class LocalDateDeserializer implements JsonDeserializer<LocalDate> {
    @Override
    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // Text that Joda's ISO parser rejects makes parse throw, which ends the whole read.
        return LocalDate.parse(json.getAsString());
    }
}

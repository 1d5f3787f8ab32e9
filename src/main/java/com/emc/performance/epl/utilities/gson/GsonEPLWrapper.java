package com.emc.performance.epl.utilities.gson;

import com.emc.performance.epl.interfaces.vmax.configuration.IDetailedConfiguration;
import com.emc.performance.epl.interfaces.vmax.vmax4.definitions.EplArrayModelV4;
import com.emc.performance.epl.interfaces.vmax.workload.WorkloadTimeStamps;
import com.emc.performance.epl.logger.LoggerManager;
import com.emc.performance.epl.services.DetailedConfigurationV3;
import com.emc.performance.epl.services.DetailedConfigurationV4;
import com.emc.performance.epl.services.SimplifiedConfigurationV3;
import com.emc.performance.epl.services.SimplifiedConfigurationV4;
import com.emc.performance.epl.services.SystemWorkload;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.List;

/**
 * Static Gson helpers. Each call builds its own Gson instance; none is cached.
 */
public class GsonEPLWrapper {

    /**
     * Convenience method to translate an epl object to serialized json string
     * @param ewl object defined by epl
     * @return serialized object in Json string format, or the error message on failure
     */
    public static String eplToJsonString(Object ewl) {
        try {
            GsonBuilder gsonBComplex = new GsonBuilder();
            gsonBComplex.setPrettyPrinting();
            // Double values are written rounded to two decimals, which loses precision: 0.125
            // becomes 0.13 and 0.0001 becomes 0.00.
            gsonBComplex.registerTypeAdapter(Double.class, new MyDoubleAdaptor());
            // Maps with non-primitive keys are written as arrays of key/value pairs instead of
            // using the key's toString.
            gsonBComplex.enableComplexMapKeySerialization();
            gsonBComplex.registerTypeAdapter(LocalDateTime.class, new MyLocalDateTimeAdaptor());
            Gson gsonComplex = gsonBComplex.create();
            return gsonComplex.toJson(ewl);
        } catch (Exception e) {
            String msg = "eplToJsonString exception: " + e.getMessage();
            LoggerManager.getLogger().error("[FAIL SERIALIZATION]: " + msg);
            return msg;
        }
    }

    public static WorkloadTimeStamps jsonStringToWorkloadTimeStamps(String wStr) {
        // Plain Gson with no rounding adapter. Parse errors propagate as unchecked exceptions,
        // unlike the try/catch variants below.
        Gson gson = newGson();
        return gson.fromJson(wStr, WorkloadTimeStamps.class);
    }

    public static DetailedConfigurationV4 jsonStringToDetailedConfigurationV4(String wStr) {
        Gson gson = newGson();
        return gson.fromJson(wStr, DetailedConfigurationV4.class);
    }

    public static IDetailedConfiguration jsonStringToIDetailedConfiguration(String wStr) {
        Gson gson = newGson();
        // Gson cannot build the interface, so the array model picks the class: a V4 model name
        // reads as an EplArrayModelV4, and any other as null.
        JsonElement model = JsonParser.parseString(wStr).getAsJsonObject().get("arrayModel");
        return gson.fromJson(wStr, gson.fromJson(model, EplArrayModelV4.class) != null
                ? DetailedConfigurationV4.class : DetailedConfigurationV3.class);
    }

    public static Object jsonStringToConfigClass(String wStr, Class cls) {
        Gson gson = newGson();
        // The raw Class gives an Object result, so the caller must cast.
        return gson.fromJson(wStr, cls);
    }


    /** Gson with no rounding adapter, reading LocalDateTime in the form eplToJsonString writes. */
    private static Gson newGson() {
        return new GsonBuilder().registerTypeAdapter(LocalDateTime.class, new MyLocalDateTimeAdaptor()).create();
    }

    /**
     * Java 17 bars Gson from reflecting into java.time, so LocalDateTime is written and read here in
     * the form reflection gives: {"date":{"year","month","day"},"time":{"hour","minute","second","nano"}}.
     */
    static class MyLocalDateTimeAdaptor implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {
        @Override
        public JsonElement serialize(LocalDateTime t, Type type, JsonSerializationContext context) {
            JsonObject date = new JsonObject();
            date.addProperty("year", t.getYear());
            date.addProperty("month", t.getMonthValue());
            date.addProperty("day", t.getDayOfMonth());
            JsonObject time = new JsonObject();
            time.addProperty("hour", t.getHour());
            time.addProperty("minute", t.getMinute());
            time.addProperty("second", t.getSecond());
            time.addProperty("nano", t.getNano());
            JsonObject dateTime = new JsonObject();
            dateTime.add("date", date);
            dateTime.add("time", time);
            return dateTime;
        }

        @Override
        public LocalDateTime deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject date = json.getAsJsonObject().getAsJsonObject("date");
            JsonObject time = json.getAsJsonObject().getAsJsonObject("time");
            return LocalDateTime.of(date.get("year").getAsInt(), date.get("month").getAsInt(), date.get("day").getAsInt(),
                    time.get("hour").getAsInt(), time.get("minute").getAsInt(), time.get("second").getAsInt(), time.get("nano").getAsInt());
        }
    }

    static class MyDoubleAdaptor implements JsonSerializer<Double> {
        @Override
        public JsonElement serialize(Double aDouble, Type type, JsonSerializationContext context) {
            // Doubles are written rounded to two decimal places
            BigDecimal bd = new BigDecimal(aDouble.doubleValue());
            // HALF_UP applies to the exact binary value of the double, so 2.675, stored just below
            // that value, becomes 2.67, not 2.68.
            bd = bd.setScale(2, RoundingMode.HALF_UP);
            return new JsonPrimitive(bd);
        }
    }

    /**
     * Convenience method to translate a user defined configuration string in json format to config object
     * @param json config user provides as json string
     * @return               configuration object generated from the configuration string, or null on failure
     */
    public static SimplifiedConfigurationV3 jsonStringToSimplifiedVmax3Config(String json){
        Gson gson = newGson();
        Type configType = new TypeToken< SimplifiedConfigurationV3>(){}.getType();
        try {
            // A parse failure is logged without exception detail and returns null. A null or empty
            // string also yields null without an exception, so callers must check for null.
            return gson.fromJson(json,configType);
        }catch (Exception ex){
            LoggerManager.getLogger().error("[FAIL DESERIALIZATION]: Exception creating configuration");
            return null;
        }
    }

    /**
     * Convenience method to translate a user defined configuration string in json format to config object
     * @param json config user provides as json string
     * @return               configuration object generated from the configuration string, or null on failure
     */
    public static SimplifiedConfigurationV4 jsonStringToSimplifiedVmax4Config(String json){
        Gson gson = newGson();
        Type configType = new TypeToken< SimplifiedConfigurationV4>(){}.getType();
        try {
            return gson.fromJson(json,configType);
        }catch (Exception ex){
            LoggerManager.getLogger().error("[FAIL DESERIALIZATION]: Exception creating configuration");
            return null;
        }
    }

    /**
     * Convenience method to translate a user defined configuration string in json format to config object
     * @param json config user provides as json string
     * @return               configuration object generated from the configuration string, or null on failure
     */
    public static DetailedConfigurationV3 jsonStringToIVmax3Config(String json){
        Gson gson = newGson();
        Type configType = new TypeToken< DetailedConfigurationV3>(){}.getType();
        try {
            return gson.fromJson(json,configType);
        }catch (Exception ex){
            LoggerManager.getLogger().error("[FAIL DESERIALIZATION]: Exception creating configuration");
            return null;
        }
    }

    /**
     * Convenience method to translate a user defined workload string in json array format to workload object
     * @param jsonArray array user provides as json string
     * @return          list of workload object generated from the json string, or null on failure
     */
    public static List<SystemWorkload> jsonStringToUserWorkload(String jsonArray){
        Gson gson = newGson();

        // The TypeToken keeps the element type, so list items are built as SystemWorkload rather
        // than generic maps.
        Type listType = new TypeToken<List<SystemWorkload>>(){}.getType();
        try {
            return gson.fromJson(jsonArray,listType);
        }catch (Exception ex){
            LoggerManager.getLogger().error("[FAIL DESERIALIZATION]: Exception creating workload");
            return null;
        }
    }




    
    /**
     * Convenience method to translate a user defined workload string in json format to workload object
     * @param json workload user defines as json string
     * @return          workload object generated from the json string, or null on failure
     */
    public static SystemWorkload jsonStringToSystemWorkload(String json){
        Gson gson = newGson();
        Type workloadType = new TypeToken<SystemWorkload>(){}.getType();
        try {
            return gson.fromJson(json,workloadType);
        }catch (Exception ex){
            LoggerManager.getLogger().error("[FAIL DESERIALIZATION]: Exception creating workload");
            return null;
        }
    }


    /**
     * Reads the content of a file, using the default charset
     * @param path        file path
     * @return            string, file content
     */
    public static String readFile(String path) throws IOException {
        byte[] encoded = Files.readAllBytes(Paths.get(path));
        // Decoded with the platform default charset, so non-ASCII content depends on JVM settings.
        return new String(encoded, Charset.defaultCharset());
    }

    /**
     * Reads the content of a file, using the default charset
     * @param path        file path
     * @return            string, file content
     */
    public static String fileToString(Path path) throws IOException {
        // The path goes through its string form, so it is resolved against the default file
        // system.
        return GsonEPLWrapper.readFile(path.toString());
    }
}

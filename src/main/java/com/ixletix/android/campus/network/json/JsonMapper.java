/*
 * Holds one lazily built Jackson ObjectMapper and wraps it in conversion helpers. All helpers go
 * through get(), so they share the same lenient deserialisation settings. The objectOrThrow
 * variants and the node helpers propagate Jackson's exceptions, while string and object print the
 * stack trace and return null instead. The node helpers convert between objects, trees, strings
 * and lists.
 */
package com.ixletix.android.campus.network.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JsonMapper {
    private static ObjectMapper mObjectMapper;

    /**
     * Synchronized so that concurrent first calls cannot build two mappers or hand out one that is
     * still being configured. Once configured, the shared ObjectMapper is used by every thread.
     */
    public static synchronized ObjectMapper get() {
        if (mObjectMapper == null) {
            mObjectMapper = new ObjectMapper();
            // An empty string for an object-typed property deserialises to null instead of
            // failing.
            mObjectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            mObjectMapper.configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);
            // A lone JSON value is accepted where an array is expected. For example, "list": {...}
            // binds to a one-element AnnouncementDTO[].
            mObjectMapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            // A JSON null for a primitive field such as AnnouncementDTO.id becomes 0 instead of
            // raising an error.
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES, false);
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_INVALID_SUBTYPE, false);
            mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        }
        return mObjectMapper;
    }

    public static String string(final Object object){
        try {
            return get().writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static <T> T objectOrThrow(String data, TypeReference<T> reference) throws IOException {
        return get().readValue(data, reference);
    }

    public static <T> T objectOrThrow(String data, Class<T> type) throws IOException {
        return get().readValue(data, type);
    }

    /**
     * Unlike objectOrThrow, this swallows malformed input and returns null, so null can mean
     * either a JSON null or a failed parse.
     */
    public static <T> T object(String data, TypeReference<T> reference){
        try{
            return objectOrThrow(data, reference);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static JsonNode getNodeFromObject(Object object) {
        return get().convertValue(object, JsonNode.class);
    }

    /**
     * Reads elements by index up to node.size(). A scalar node has size 0 and yields an empty
     * list, and each element goes through treeToValue.
     */
    public static <T> List<T> getListFromNode(JsonNode node, Class<T> classType) throws JsonProcessingException {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            list.add(getObjectFromNode(node.get(i), classType));
        }
        return list;
    }

    public static List<String> getStringListFromNode(JsonNode node) throws JsonProcessingException {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < node.size(); i++) {
            // asText turns scalars into their text form; for example, the number 5 becomes "5".
            list.add(node.get(i).asText());
        }
        return list;
    }

    public static <T> T getObjectFromNode(JsonNode node, Class<T> classType) throws JsonProcessingException {
        return get().treeToValue(node, classType);
    }

    public static JsonNode getNodeFromJsonString(String json) throws IOException {
        return get().readTree(json);
    }
}

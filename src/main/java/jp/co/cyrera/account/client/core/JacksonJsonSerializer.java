/*
 * Implements JsonSerializer by handing each call to a Jackson ObjectMapper. That mapper comes from
 * setObjectMapper, which must be called before any other method, since the field starts out null.
 */
package jp.co.cyrera.account.client.core;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.List;

/**
 * {@link JsonSerializer}のJackson実装。
 */
public class JacksonJsonSerializer implements JsonSerializer {
    private ObjectMapper objectMapper;

    public void setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
    }

    @Override
    public String serialize(Object o) throws IOException {
        return objectMapper.writeValueAsString(o);
    }

    @Override
    public <T> T deserialize(InputStream content, Class<T> clazz) throws IOException {
        return objectMapper.readValue(content, clazz);
    }

    @Override
    public <T> Collection<T> deserializeToCollection(InputStream content, Class<T> clazz) throws IOException {
        // A Class argument cannot carry a generic element type, so the List type is built at run
        // time. With Space.class this makes readValue return Space objects rather than maps.
        JavaType type = objectMapper.getTypeFactory().constructCollectionType(List.class, clazz);
        return objectMapper.readValue(content, type);
    }
}

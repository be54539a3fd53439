package com.ch.config;

import com.ch.exception.PropertyNotFoundException;

import java.util.Properties;

/**
 * ConfigProperties holds the configuration that the caller hands to the email
 * service, read from a Properties object.
 */
public class ConfigProperties {

    private final Properties properties;

    public ConfigProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Returns the value as stored, an empty one included; a missing key throws.
     */
    public String getProperty(String propertyName) throws PropertyNotFoundException {
        String value = properties.getProperty(propertyName);
        if (value == null) {
            throw new PropertyNotFoundException("Property " + propertyName + " not found");
        }
        return value;
    }
}

/*
 * An ObjectMapper that installs a single property filter under the id elExcludeFilter, for beans
 * whose @JsonFilter id matches.
 */
package com.syvitec.elfw.databind;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ser.FilterProvider;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

public class DefaultCustomJsonObjectMapper extends ObjectMapper {

    static final String JSON_EXCLUDE_FILTER_NAME = "elExcludeFilter";

    public void setElFilter(final SimpleBeanPropertyFilter filter) {
        if (filter != null) {
            // Replaces any earlier provider, while a null filter leaves the current one untouched.
            FilterProvider filters = new SimpleFilterProvider().addFilter(JSON_EXCLUDE_FILTER_NAME, filter);
            this.setFilterProvider(filters);
        }
    }
}

/*
 * A Jackson property filter that writes a property only when a field of that name is found on the
 * object's class hierarchy but not on its direct superclass or above. Properties backed by
 * inherited fields, or by no field at all, are therefore left out of the output.
 */
package com.syvitec.elfw.databind;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.PropertyWriter;
import com.fasterxml.jackson.databind.ser.impl.SimpleBeanPropertyFilter;

import java.lang.reflect.Field;

import org.springframework.util.ReflectionUtils;

public class ElCommVoJsonFilter extends SimpleBeanPropertyFilter {

    @Override
    public void serializeAsField(Object pojo, JsonGenerator jgen, SerializerProvider provider, PropertyWriter writer)
            throws Exception {

        String name = writer.getName();
        Field field = ReflectionUtils.findField(pojo.getClass(), name);
        if (field != null) {

            // commVO 에 없는 멤버변수만 출력한다.
            Field fieldCommVo = ReflectionUtils.findField(pojo.getClass().getSuperclass(), name);
            if (fieldCommVo == null) {
                super.serializeAsField(pojo, jgen, provider, writer);
            }
        }
    }
}

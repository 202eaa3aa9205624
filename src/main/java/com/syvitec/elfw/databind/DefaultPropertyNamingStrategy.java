/*
 * Names getter and setter properties for Jackson from the physicalName of an @ElVoField on the
 * method. Jackson's default name is used when the annotation is missing or its physicalName is
 * null or empty. Both results then pass through translate, which returns them unchanged unless a
 * subclass overrides it.
 */
package com.syvitec.elfw.databind;

import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.cfg.MapperConfig;
import com.fasterxml.jackson.databind.introspect.AnnotatedMethod;
import com.syvitec.elfw.annotation.ElVoField;

public class DefaultPropertyNamingStrategy extends PropertyNamingStrategies.NamingBase {

    // @ElVoField 어노테이션의 물리명이 있으면 그것을, 없으면 기본 이름을 프로퍼티명으로 사용한다.
    @Override
    public String nameForGetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {

        ElVoField field = method.getAnnotation(ElVoField.class);
        String originName = null;
        if (field != null) {
            originName = field.physicalName();
        }
        // For example, a getter annotated with physicalName "USER_NM" yields property USER_NM,
        // while the same getUserName without the annotation keeps the default userName.
        if ((originName == null) || "".equals(originName)) {
            originName = defaultName;
        }
        return this.translate(originName);
    }

    @Override
    public String nameForSetterMethod(MapperConfig<?> config, AnnotatedMethod method, String defaultName) {

        ElVoField field = method.getAnnotation(ElVoField.class);
        String originName = null;
        if (field != null) {
            originName = field.physicalName();
        }
        if ((originName == null) || "".equals(originName)) {
            originName = defaultName;
        }
        return this.translate(originName);
    }

    public String translate(String input) {
        return input;
    }
}

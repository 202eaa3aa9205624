/*
 * Resolves Spring beans and classes by name. For Spring Boot and batch apps, getBean loads the
 * class named by the APPLICATION_CONTEXT_CLASS_NAME message, builds it with its no-arg constructor
 * and calls its getApplicationContext() by reflection. Other apps use the ContextLoader web
 * application context. getClass loads through that web context's class loader when one exists,
 * else Class.forName.
 */
package com.syvitec.elfw.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.springframework.context.ApplicationContext;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

public class ElBeanUtils {
	/**
	 * Spring Bean을 리턴한다.
	 * 
	 * @param beanName
	 * @return
	 */
	public static Object getBean(String beanName) throws Exception {
		String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");
		if (elAppKindGbn != null && ("SPRING_BOOT_APP".equals(elAppKindGbn) || "BATCH_APP".equals(elAppKindGbn))) {

			String className = PropUtil.getMessage("APPLICATION_CONTEXT_CLASS_NAME");

			Class<?> applicationContextClass = null;

			applicationContextClass = getClass(className);

			// A new instance is made on every call, so the class needs a public no-arg constructor
			// and a public getApplicationContext().
			Constructor<?> constructor = applicationContextClass.getConstructor();
			Object objApplicationContext = constructor.newInstance();

			Method method = applicationContextClass.getMethod("getApplicationContext");

			ApplicationContext applicationContext = (ApplicationContext) method.invoke(objApplicationContext);

			Object obj = applicationContext.getBean(beanName);

			return obj;
		}

		// Outside those app kinds, having no current web context ends in a NullPointerException
		// here.
		WebApplicationContext context = ContextLoader
				.getCurrentWebApplicationContext();
		return context.getBean(beanName);
	}

	/**
	 * Class객체를 리턴한다.
	 * 
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public static Class<?> getClass(String className) throws ClassNotFoundException {
		Class<?> adapterClass = null;
		if (ContextLoader.getCurrentWebApplicationContext() != null &&
				ContextLoader.getCurrentWebApplicationContext().getClassLoader() != null) {
			adapterClass = ClassUtils.forName(className,
					ContextLoader.getCurrentWebApplicationContext()
							.getClassLoader());
		} else {
			adapterClass = Class.forName(className);
		}
		return adapterClass;
	}
}

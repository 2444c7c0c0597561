/*
 * Stores the Spring ApplicationContext in a static field once Spring calls setApplicationContext
 * on this component, so static code can fetch beans by name or type. Both lookups return null on
 * any failure, including a missing bean or a null context before Spring has set it.
 */
package kd.bos.service.invoke.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 提供该类获取spring应用配置的bean
 */
@Component
public class MServiceSpringBeanManager implements ApplicationContextAware{
	
	/**
	 * Shared by all instances; each call to setApplicationContext overwrites it.
	 */
	private static ApplicationContext applicationContextStatic;  
	
	public static ApplicationContext getApplicationContext() {  
	 return applicationContextStatic;  
	}  
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {  
		applicationContextStatic = applicationContext;  
	} 
	
	 public static Object getBean(String serviceName) {  
	  try {  
	   return applicationContextStatic.getBean(serviceName);  
	  } catch (Exception e) {  
	   return null;  
	  }  
	 }  
	 
	 
	 public static Object getBean(Class cls){
		 try{
			 return applicationContextStatic.getBean(cls);
		 }catch(Exception e){
			 return null;
		 }
	 }
}

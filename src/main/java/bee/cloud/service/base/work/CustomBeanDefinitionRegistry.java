/*
 * Spring component, ordered at -1, that turns classes gathered in Work.clazzs into bean
 * definitions during registry post-processing. Only classes whose class loader is a BCLoader get a
 * definition: a singleton named after the uncapitalized simple name, added only when that name is
 * still free. The bean factory handed over in the later factory phase is kept in a field.
 * Work.clazzs is read only at registry time, so classes added to it after that phase get no
 * definition here.
 */
package bee.cloud.service.base.work;

import bee.tool.BCLoader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.BeanDefinitionRegistryPostProcessor;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
@Order(-1)
public class CustomBeanDefinitionRegistry implements BeanDefinitionRegistryPostProcessor {
	/**
	 * Assigned only once Spring calls postProcessBeanFactory, which comes after
	 * postProcessBeanDefinitionRegistry, so it is null during registration.
	 */
	private ConfigurableListableBeanFactory beanFactory;
	
	@Override
	public void postProcessBeanDefinitionRegistry(BeanDefinitionRegistry registry) throws BeansException {
		registerBean(registry);
	}

	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) throws BeansException {
		this.beanFactory = beanFactory;
	}
	
	public void registerBean(BeanDefinitionRegistry registry) {
		for(Class<?> clazz : Work.clazzs) {
			// The check is on the loader's class, so any BCLoader subclass qualifies; classes from
			// the application loader are left to Spring's own scanning.
			if(BCLoader.class.isAssignableFrom(clazz.getClassLoader().getClass())) {
				String clazzName = clazz.getSimpleName();
				
				// StringUtils.uncapitalize lowers only the first character: "OrderService" becomes
				// "orderService", while "URLService" becomes "uRLService".
				String beanName = StringUtils.uncapitalize(clazzName);
				
				registerBean(registry, clazz, beanName);
			}
		}
	}
	
	private void registerBean(BeanDefinitionRegistry registry, Class<?> clazz, String beanName) {
		// A name that is already defined keeps its existing definition, so when two classes share
		// a simple name only the first one is registered.
		if (!registry.containsBeanDefinition(beanName)) {
			BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(clazz);
			BeanDefinition beanDefinition = beanDefinitionBuilder.getRawBeanDefinition();
			
			beanDefinition.setScope(ConfigurableBeanFactory.SCOPE_SINGLETON);
			registry.registerBeanDefinition(beanName, beanDefinition);
		}
	}
	
	/**
	 * Walks clazz and each superclass, collecting the interfaces each declares directly, with
	 * parameterized ones reduced to their raw class. For a class implementing List<String> whose
	 * parent implements Runnable, the result is {List, Runnable}; super-interfaces such as
	 * Collection are not followed.
	 */
	private Set<Class<?>> getAllInterfaces(Class<?> clazz) {
		Set<Class<?>> interfacesFound = new HashSet<Class<?>>();
		while (clazz != null) {
			for (Type type : clazz.getGenericInterfaces()) {
				if (type instanceof Class<?>) {
					interfacesFound.add((Class<?>) type);
				} else if (type instanceof ParameterizedType) {
					Type rawType = ((ParameterizedType) type).getRawType();
					if (rawType instanceof Class<?>) {
						interfacesFound.add((Class<?>) rawType);
					}
				}
			}
			clazz = clazz.getSuperclass();
		}
		return interfacesFound;
	}
}

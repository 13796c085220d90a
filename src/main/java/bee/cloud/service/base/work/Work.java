/*
 * Execution engine that installs itself as the Holder and drives service startup from static
 * lists. initWork sorts classes, both those already listed and those found by scanning pkgs, into
 * table types, BWork before/after handlers, BInit initializers and controllers, and also collects
 * Spring-annotated classes from a BCLoader. init then runs once per JVM: low-ordered initializers,
 * configuration, tables, SQL map and API documentation merging, high-ordered initializers, MQ,
 * Quartz tasks, filter re-registration and cache loading, whose callback calls started. A gateway
 * takes a shorter path and calls started directly. started prints the startup banner, stores the
 * security code, runs Started beans and empties the static lists.
 */
package bee.cloud.service.base.work;

import bee.cloud.cache.InitTableCache;
import bee.cloud.cache.TBCache;
import bee.cloud.config.tool.Dict;
import bee.cloud.core.AC;
import bee.cloud.core.Bee;
import bee.cloud.core.Quartz;
import bee.cloud.core.db.BusinessManage;
import bee.cloud.core.db.Holder;
import bee.cloud.core.db.work.After;
import bee.cloud.core.db.work.Before;
import bee.cloud.engine.config.HttpMethods;
import bee.cloud.engine.config.sqlmap.QApi;
import bee.cloud.engine.config.sqlmap.QEnum;
import bee.cloud.engine.db.Init;
import bee.cloud.engine.db.SqlmapFactory;
import bee.cloud.engine.db.annotation.BWork;
import bee.cloud.engine.db.core.CBase;
import bee.cloud.engine.db.core.Table;
import bee.cloud.engine.db.relation.Tables;
import bee.cloud.ri.mq.Clients;
import bee.cloud.service.core.Started;
import bee.cloud.service.core.annotation.API;
import bee.cloud.service.core.annotation.ApiParam;
import bee.cloud.service.core.annotation.BInit;
import bee.tool.BCLoader;
import bee.tool.DEN;
import bee.tool.Packages;
import bee.tool.Tool;
import bee.tool.string.Format;
import bee.tool.task.Listener;
import bee.tool.timer.Task;

import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.Filter;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.annotation.WebFilter;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.ExitCodeGenerator;
import org.springframework.boot.SpringApplication;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.env.Environment;

/**
 * 执行引擎.
 */
public class Work extends Holder {
    /**
     * Read by CustomBeanDefinitionRegistry to register beans; started reports element 0's simple
     * name as the main class, so the list must not be empty when started runs.
     */
    public static final List<Class<?>> clazzs  = new ArrayList<Class<?>>();
    public static final List<Class<?>> binits  = new ArrayList<Class<?>>();
    /**
     * Package names scanned by initWork; it must be filled before that call.
     */
    public static final Set<String>    pkgs    = new HashSet<String>();
    public static final List<Class<?>> apis    = new ArrayList<Class<?>>();

    private static ApplicationContext  context = null;
    private static boolean             isGateway = false;
    private static long                startTime;
    /**
     * Guard that makes init do its work only on the first call.
     */
    private static boolean             isRun   = false;

    /**
     * Staging lists filled by initWork and emptied once init has processed them.
     */
    private static List<Class<?>> tables;
    private static List<Class<?>> after_before;
    private static List<Class<?>> bwork_apis;

    static {
        // Installs the single instance as the Holder, so lookups made through Holder, including
        // the holder field used in started, go to this context-backed implementation.
        Holder.setHolder(new Work());
        tables     = new ArrayList<Class<?>>();
        after_before = new ArrayList<Class<?>>();
        bwork_apis   = new ArrayList<Class<?>>();
    }

    private Work() {}

    public static void setGateway(boolean isGateway) {
        Work.isGateway = isGateway;
    }

    public static void setStartTime(long startTime) {
        Work.startTime = startTime;
    }

    /**
     * Order matters: initAfterBefore fills bwork_apis, which initBWorkApi consumes, and
     * initializers with value <= 0 run before any configuration is loaded.
     */
    public static void init(ApplicationContext ac) {
        if (isRun) { return; }
        isRun   = true;
        context = ac;

        startBeforeBinit();

        if (!isGateway) { // 不是网关
            initConfig();
            initTables();
            initAfterBefore();
            initBWorkApi();
            startAfterBinit();

            initMQ();
            initQuartz();

            Init.initAPIConfig(null);
            flushFilter();
            // For a non-gateway service, started is reached only through this cache-load callback,
            // not directly from init.
            initCacheTable();
        } else { // 是网关
            startAfterBinit();
            initQuartz();
            flushFilter();
            started();
        }
    }

    public static void initMQ() {
        Clients.init();
    }

    public static void initQuartz() {
        Tool.Log.info("=======初始化定时任务开始=======");
        Map<String, Task> beans = Work.self().getBeans(Task.class);
        beans.values().forEach(task -> {
            Quartz qtz = task.getClass().getAnnotation(Quartz.class);
            if (qtz != null && !Format.isEmpty(qtz.value())) {
                Tool.Log.info("启动定时任务【{}】，定时规则【{}】", task.getClass().getName(), qtz.value());
                task.start(qtz.value());
            }
        });
        Tool.Log.info("=======初始化定时任务结束=======");
    }

    public static void initConfig() {
        Init.init();
    }

    /**
     * Follows the sorted binits order. With values -1, 0 and 5, the first two run here and the one
     * with 5 runs in startAfterBinit.
     */
    private static void startBeforeBinit() {
        binits.forEach(clazz -> {
            BInit binit = clazz.getAnnotation(BInit.class);
            // getAnnotation is assumed non-null because initWork adds only classes annotated with
            // @BInit.
            if (binit.value() <= 0) {
                WInit winit = (WInit) Work.newInstance(clazz);
                winit.go();
            }
        });
    }

    private static void startAfterBinit() {
        binits.forEach(clazz -> {
            BInit binit = clazz.getAnnotation(BInit.class);
            if (binit.value() > 0) {
                WInit winit = (WInit) Work.newInstance(clazz);
                winit.go();
            }
        });
    }

    private static void initTables() {
        tables.forEach(cls -> {
            initTable(cls);
        });
        // Cleared so that a second pass has nothing left to initialize.
        tables.clear();
    }

    private static <T extends CBase> void initTable(Class<?> cls) {
        Tables.init(cls);
    }

    public static void initWork() {
        for (Class<?> cls : clazzs) {
            if (cls.isAnnotationPresent(BWork.class) && After.class.isAssignableFrom(cls)) {
                after_before.add(cls);
            } else if (cls.isAnnotationPresent(BWork.class) && Before.class.isAssignableFrom(cls)) {
                after_before.add(cls);
            } else if (Table.class.isAssignableFrom(cls)) {
                tables.add(cls);
            } else if (WInit.class.isAssignableFrom(cls) && !binits.contains(cls)) {
                if (cls.isAnnotationPresent(BInit.class))
                    binits.add(cls);
            } else if (isController(cls)) {
                apis.add(cls);
            }
        }

        // Same classification for each scanned class, plus collection of Spring-annotated classes
        // into clazzs.
        Packages.Listener listener = new Packages.Listener() {
            @SuppressWarnings("unchecked")
            @Override
            public void callback(Class<?> cls) {
                if (cls.isAnnotationPresent(BWork.class) && After.class.isAssignableFrom(cls)) {
                    after_before.add(cls);
                } else if (cls.isAnnotationPresent(BWork.class) && Before.class.isAssignableFrom(cls)) {
                    after_before.add(cls);
                } else if (Table.class.isAssignableFrom(cls)) {
                    tables.add(cls);
                } else if (WInit.class.isAssignableFrom(cls) && !binits.contains(cls)) {
                    BInit binit = cls.getAnnotation(BInit.class);
                    if (binit != null)
                        binits.add(cls);
                } else if (isController(cls)) {
                    apis.add(cls);
                }
                
                // Adds a class to clazzs when a BCLoader loaded it and at least one of its
                // annotations has a type name under org.springframework; break stops a class with
                // several such annotations from being added more than once in this callback.
                if(BCLoader.class.isAssignableFrom(cls.getClassLoader().getClass())) {
                    Annotation ans[] = cls.getAnnotations();
                    for(Annotation an : ans) {
                        String name = an.annotationType().getName();
                        
                        if(name.startsWith("org.springframework")) {
                            clazzs.add(cls);
                            break;
                        }
                    }
                }
            }
        };
        for(String pkg : pkgs) {
            Packages.findClasses(listener, pkg);
        }

        // Collections.sort is stable, so classes with equal values keep their discovery order;
        // values 3 and -2 sort as -2 then 3. A class missing @BInit compares as equal to
        // everything.
        Collections.sort(binits, new Comparator<Class<?>>() {
            @Override
            public int compare(Class<?> o1, Class<?> o2) {
                BInit b1 = o1.getAnnotation(BInit.class);
                BInit b2 = o2.getAnnotation(BInit.class);
                return b1 == null || b2 == null ? 0 : b1.value() - b2.value();
            }
        });
    }

    /**
     * Loads each Spring web annotation by name through Tool.forClass and skips any check whose
     * lookup yields null, so web classes need not be on the classpath. isAnnotationPresent sees
     * only annotations placed directly on the class, which is why RestController and Controller
     * are both listed.
     */
    @SuppressWarnings("unchecked")
    private static boolean isController(Class<?> cls) {
        Class<? extends Annotation> controller = null;
        boolean isController = ((controller = (Class<? extends Annotation>) Tool
                .forClass("org.springframework.web.bind.annotation.RestController")) != null && cls.isAnnotationPresent(controller))
                || ((controller = (Class<? extends Annotation>) Tool.forClass("org.springframework.web.bind.annotation.RestControllerAdvice")) != null
                        && cls.isAnnotationPresent(controller))
                || (((controller = (Class<? extends Annotation>) Tool
                        .forClass("org.springframework.web.bind.annotation.ControllerAdvice")) != null && cls.isAnnotationPresent(controller)))
                || (((controller = (Class<? extends Annotation>) Tool
                        .forClass("org.springframework.stereotype.Controller")) != null
                        && cls.isAnnotationPresent(controller)));
        return isController;
    }

    private static void initAfterBefore() {
        after_before.forEach(cls -> {
            if (cls.isAnnotationPresent(BWork.class)) {
                SqlmapFactory.register(cls);
                BWork bwork = cls.getAnnotation(BWork.class);
                API api = cls.getAnnotation(API.class);
                if (api == null) {
                    for (String path : bwork.path()) {
                        if (path.indexOf("@") >= 0) {
                            bwork_apis.add(cls);
                            break;
                        }
                    }
                } else {
                    bwork_apis.add(cls);
                }
            } else {
                Tool.Log.warn("[%s]无@BWork注解。", cls.getName());
            }
        });
        after_before.clear();
    }

    /**
     * Merges documentation into each API found for a queued class's paths; a path with no HApi is
     * skipped.
     */
    private static void initBWorkApi() {
        bwork_apis.forEach(cls -> {
            BWork bwork = cls.getAnnotation(BWork.class);
            API api = cls.getAnnotation(API.class);
            Set<String> path = SqlmapFactory.toPath(bwork);
            path.forEach(p -> {
                QApi.HApi hapi = QApi.getApi(p);
                // return inside the forEach lambda skips only the current path.
                if (hapi == null) { return; }

                // The memo is appended only when the API's uri equals the path exactly, separated
                // by "<br>".
                if (api != null && Format.noEmpty(api.memo()) && hapi.getUri().equals(p)) { // 直接uri的
                    String describe = hapi.getDescribe();
                    hapi.setDescribe(describe + "<br>" + api.memo());
                }

                // 合并或补充参数说明
                if (api != null && api.param().length >= 1) {
                    Map<String, HttpMethods.Param> params = hapi.getParams();
                    for (ApiParam ap : api.param()) {
                        if (params.containsKey(ap.name())) {
                            HttpMethods.Param param = params.get(ap.name());
                            String describe = param.describe;
                            param.describe = describe + "@" + ap.title() + "," + ap.memo();
                        } else {
                            if (ap.share()) {
                                HttpMethods.Param param = new HttpMethods.Param(ap.name(), ap.type());
                                param.describe = "@" + ap.memo();
                                param.title = ap.title();
                                param.length = ap.length();
                                param.dic = ap.dict();
                                params.put(ap.name(), param);
                            }
                        }
                    }
                }

                // Each func on an "@" path becomes its own QUri with the HTTP method from funcOf.
                // For QUERY, "/user/@list" becomes "/user's/@list".
                if (p.indexOf("@") >= 0) {
                    for (QEnum.Func func : bwork.func()) {
                        QEnum.HttpMethod hm = QEnum.HttpMethod.funcOf(func);
                        QApi.QUri quri = new QApi.QUri(hm.name().toLowerCase(),
                                QEnum.Func.QUERY.equals(func) ? p.replace("/@", "'s/@") : p); // 让出@
                        quri.setObj(hapi.getObject());
                        if (api != null) {
                            quri.setTitle(api.title());
                            quri.setDescribe(Tool.Value.toSingle(api.memo(), api.title()));
                            for (ApiParam ap : api.param()) {
                                HttpMethods.Param param = new HttpMethods.Param(ap.name(), ap.type());
                                param.title = ap.title();
                                param.length = ap.length();
                                param.dic = ap.dict();
                                param.describe = Tool.Value.toSingle(ap.memo(), ap.title());
                                quri.addParam(param);
                            }
                        } else {
                            // Without @API, the title is the text after the first "@": "list" for
                            // "/user/@list".
                            quri.setTitle(p.substring(p.indexOf("@") + 1));
                            quri.setDescribe(quri.getTitle());
                        }
                        QApi.putQUri(quri);
                    }
                    return;
                }
            });
        });
        // Emptied after merging, like the other staging lists.
        bwork_apis.clear();
    }

    @Override
    public <T> Map<String, T> getBeans(Class<T> clazz) {
        return context.getBeansOfType(clazz);
    }

    /**
     * Any failure, such as no matching bean, several candidates or a creation error, is returned
     * as null instead of thrown.
     */
    @Override
    public <T> T getBean(Class<T> clazz, Object... objects) {
        try {
            return context.getBean(clazz, objects);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Looks up by name and type only; objects is accepted but not passed on.
     */
    public <T> T getBean(String name, Class<T> clazz, Object... objects) {
        try {
            return context.getBean(name, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Falls back to reflection when the context has no bean, returning null for interfaces. The
     * constructor is matched on the arguments' exact runtime classes, so an Integer argument does
     * not find an int parameter; the lookup fails, the stack trace is printed and null is
     * returned.
     */
    public <T> T instance(Class<T> clazz, Object... objects) {
        T t = getBean(clazz, objects);
        if (t == null) {
            try {
                if (clazz.isInterface()) { return null; }
                if (objects.length > 0 && objects[0] != null) {
                    Class<?>[] cArg = new Class<?>[objects.length];
                    for(int i = 0;i < objects.length;i++) {
                        cArg[i] = objects[i].getClass();
                    }
                    Constructor<T> constructor = clazz.getDeclaredConstructor(cArg);
                    t = constructor.newInstance(objects);
                } else {
                    t = clazz.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return t;
    }

    public Object instanceBean(Class clazz, Object... objects) {
        return instance(clazz, objects);
    }

    /**
     * Closes the Spring context with exit code 0, clears business state and then ends the JVM with
     * that code.
     */
    public void stop() {
        int exitCode = SpringApplication.exit(context, () -> 0);
        BusinessManage.clearAll();
        System.exit(exitCode);
    }

    /**
     * Must run while clazzs still holds entries, since the banner reads element 0 before the lists
     * are cleared at the end.
     */
    public static void started() {
        BusinessManage bm = BusinessManage.getBusinessManage();
        if (bm != null) {
            bm.clear();
        }
        DEN den = Work.self().getBean(DEN.class);
        AC ac = Work.self().getBean(AC.class);
        Environment env = context.getEnvironment();
        // Missing properties default to port 8080 and an empty context path and application name.
        String port = env.getProperty("server.port", "8080");
        String path = env.getProperty("server.servlet.context-path", "");
        String appName = env.getProperty("spring.application.name","");
        String mainClass = clazzs.get(0).getSimpleName();
        // Integer division truncates: 12,500 ms gives "12s".
        String useTime = ((System.currentTimeMillis() - startTime) / 1000) + "s";
        String securityCode = den.securityCode();
        // A relative name, so Class.getResourceAsStream resolves it in Work's own package folder.
        InputStream is = Work.class.getResourceAsStream("bee.inf");
        StringBuffer sb = Tool.FileOperate.readFile(is);
        String info = sb.toString()
            .replace("${server.servlet.context-path}", path)
            .replace("${server.port}", port)
            .replace("${spring.application.name}", appName)
            .replace("${main-class}", mainClass)
            .replace("${use-time}", useTime)
            .replace("${security-code}", securityCode)
            .replace("${validInfo}", ac.validInfo())
            .replace("${version}", Tool.Value.toSingle(Work.class.getPackage().getImplementationVersion(), "Dev"));
        System.out.println(info);
        Bee.started();
        
        // Persists the security code to scode.key under the meta path.
        Tool.FileOperate.write(Tool.Path.getMetaPath() + "scode.key", securityCode);
        
        // 这里按照自定义的执行
        Tool.BThread.go(new Listener() {
            @Override
            public void go(Object obj) {
                // Goes through the installed holder, so every Started bean in the context is
                // called in turn.
                Map<String, Started> beans = holder.getBeans(Started.class);
                if (Tool.noEmpty(beans)) {
                    for (Started s : beans.values()) { s.go(); }
                }
            }
        });
        
        apis.clear();
        binits.clear();
        bwork_apis.clear();
        clazzs.clear();
        pkgs.clear();
        tables.clear();
    }

    private static void flushFilter() {
        Map<String, Filter> filters = context.getBeansOfType(Filter.class);
        if (Tool.isEmpty(filters)) { return; }
        Map<String, Filter> webFilters = new TreeMap<>();
        for (Map.Entry<String, Filter> e : filters.entrySet()) {
            Filter f = e.getValue();
            WebFilter wf = f.getClass().getAnnotation(WebFilter.class);
            if (wf == null) {
                continue;
            }
            webFilters.put(e.getKey(), f);
        }

        ServletContext sc = context.getBean(ServletContext.class);

        Map<String, ? extends FilterRegistration> filterRegistrations = sc.getFilterRegistrations();
        for (Map.Entry<String, ? extends FilterRegistration> e : filterRegistrations.entrySet()) {
            FilterRegistration filter = e.getValue();
            filter.getName();
            filter.getInitParameters();
            filter.getUrlPatternMappings();
            filter.getServletNameMappings();
        }
        // Requires the context to be a GenericApplicationContext; any other type throws
        // ClassCastException.
        GenericApplicationContext gac = (GenericApplicationContext) context;
        BeanDefinitionRegistry registry = (BeanDefinitionRegistry) gac.getBeanFactory();
        for (Map.Entry<String, Filter> e : webFilters.entrySet()) {
            // Removing the definition also drops the cached singleton under that name; without
            // this, registerSingleton would reject the name as already bound.
            registry.removeBeanDefinition(e.getKey());
        }
        ConfigurableListableBeanFactory beanFactory = gac.getBeanFactory();
        for (Map.Entry<String, Filter> e : webFilters.entrySet()) {
            beanFactory.registerSingleton(e.getKey(), e.getValue());
        }
    }

    /**
     * Loads the table cache, then in its callback initializes the dictionaries before calling
     * started, so the banner comes only after dictionary data is present.
     */
    private static void initCacheTable() {
        InitTableCache.init(new TBCache.Listener() {
            @Override
            public void go() {
                Dict.init();
                started(); // 初始化之后加载了是字典数据，第一次启动通过这里回调数据。
            }
        });
    }

    public static interface WInit {
        public void go();
    }

    public static interface ESInit {
        public void go(String ex);
    }

    public static interface FlushConfig {
        public void flush();
    }
}

/*
 * Stand-in for Jira, which no registry serves: loads the plugin as Jira would and does Jira's part,
 * no more. It opens the database, builds the plugin's components as the Spring scanner would,
 * calls their lifecycle, runs the scheduler and serves the plugin's servlets and REST resources.
 */
package jirahost;

import absenceserver.AbsenceServer;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.event.api.EventPublisher;
import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsService;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.sal.api.message.I18nResolver;
import com.atlassian.templaterenderer.TemplateRenderer;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.ws.rs.Path;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.Accessor;
import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.schema.StringLength;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.app.event.implement.EscapeHtmlReference;
import org.apache.velocity.runtime.RuntimeConstants;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JiraHost {

    private static final Logger log = LoggerFactory.getLogger(JiraHost.class);
    /** The ActiveObjects library logs each SQL statement at INFO. */
    private static final java.util.logging.Logger AO_LOG = java.util.logging.Logger.getLogger("net.java.ao");

    static {
        AO_LOG.setLevel(java.util.logging.Level.WARNING);
    }

    private final Connection db;
    private final HostScheduler scheduler = new HostScheduler();
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final Server server;

    /** Starts the host on loopback; port 0 takes a free one. */
    public JiraHost(int port, String databasePath, java.nio.file.Path usersFile) throws Exception {
        Document descriptor = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(JiraHost.class.getResourceAsStream("/atlassian-plugin.xml"));

        String url = "jdbc:hsqldb:file:" + databasePath + ";hsqldb.write_delay=false";
        db = DriverManager.getConnection(url, "SA", "");
        EntityManager entityManager = new EntityManager(url, "SA", "");
        migrate(entityManager, elements(descriptor, "entity"));

        HostUsers users = new HostUsers(usersFile);
        var beans = context.getBeanFactory();
        beans.registerSingleton("activeObjects", new HostActiveObjects(entityManager));
        beans.registerSingleton("users", users);
        beans.registerSingleton("jira", new HostJira(db, users));
        beans.registerSingleton("schedulerService", scheduler);
        beans.registerSingleton("templateRenderer", templateRenderer());
        // Events are only logged; Jira's publisher hands each event to the listeners registered
        // for it.
        beans.registerSingleton("eventPublisher", (EventPublisher) event -> log.info("Event published: {}", event));
        beans.registerSingleton("i18nResolver", new I18nResolver() { });
        context.scan("io.calamari.jira");
        context.refresh();
        ComponentAccessor.initialiseWorker(context::getBean);

        server = new Server(new java.net.InetSocketAddress("127.0.0.1", port));
        ServletContextHandler handler = new ServletContextHandler();
        AutowireCapableBeanFactory factory = context.getAutowireCapableBeanFactory();
        for (Element servlet : elements(descriptor, "servlet")) {
            HttpServlet instance = (HttpServlet) factory.createBean(Class.forName(servlet.getAttribute("class")));
            String pattern = servlet.getElementsByTagName("url-pattern").item(0).getTextContent().trim();
            handler.addServlet(new ServletHolder(instance), "/plugins/servlet" + pattern);
        }
        for (Element rest : elements(descriptor, "rest")) {
            ResourceConfig resources = new ResourceConfig().register(JacksonFeature.class).register(new RestErrors());
            var scanner = new ClassPathScanningCandidateComponentProvider(false);
            scanner.addIncludeFilter(new AnnotationTypeFilter(Path.class));
            for (Element restPackage : elements(rest, "package")) {
                for (var resource : scanner.findCandidateComponents(restPackage.getTextContent().trim())) {
                    resources.registerInstances(factory.createBean(Class.forName(resource.getBeanClassName())));
                }
            }
            // Only the declared version is mounted; Jira also serves the same resources with
            // latest in place of the version.
            String path = "/rest" + rest.getAttribute("path") + "/" + rest.getAttribute("version") + "/*";
            handler.addServlet(new ServletHolder(new ServletContainer(resources)), path);
        }
        handler.addServlet(new ServletHolder(users.loginServlet()), "/login");
        handler.addFilter(new FilterHolder(users.signInFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        server.setHandler(handler);
        server.start();

        for (LifecycleAware component : context.getBeansOfType(LifecycleAware.class).values()) {
            component.onStart();
        }
        log.info("Jira host started at {}", getBaseUrl());
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** A service the plugin exports, as Jira's service registry hands it to other plugins. */
    public <T> T getExportedService(Class<T> type) {
        T service = context.getBean(type);
        if (!service.getClass().isAnnotationPresent(ExportAsService.class)) {
            throw new IllegalArgumentException(type + " is not exported");
        }
        return service;
    }

    public void stop() throws Exception {
        for (LifecycleAware component : context.getBeansOfType(LifecycleAware.class).values()) {
            component.onStop();
        }
        server.stop();
        scheduler.shutdown();
        context.close();
        try (Statement statement = db.createStatement()) {
            statement.execute("SHUTDOWN");
        }
        log.info("Jira host stopped");
    }

    private static List<Element> elements(Object parent, String tag) {
        NodeList nodes = parent instanceof Document document
                ? document.getElementsByTagName(tag) : ((Element) parent).getElementsByTagName(tag);
        List<Element> list = new ArrayList<>();
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    /** Migrates the descriptor's entities, then makes their @StringLength(-1) columns unbounded text. */
    @SuppressWarnings("unchecked")
    private void migrate(EntityManager entityManager, List<Element> entities) throws Exception {
        List<Class<? extends RawEntity<?>>> types = new ArrayList<>();
        for (Element entity : entities) {
            types.add((Class<? extends RawEntity<?>>) Class.forName(entity.getTextContent().trim()));
        }
        entityManager.migrate(types.toArray(new Class[0]));
        for (Class<? extends RawEntity<?>> type : types) {
            for (Method method : type.getMethods()) {
                StringLength length = method.getAnnotation(StringLength.class);
                Accessor accessor = method.getAnnotation(Accessor.class);
                // Jira's ActiveObjects makes such columns unbounded text during migration itself;
                // here the ALTER runs after migrate, once for each getter carrying both
                // annotations.
                if (length != null && length.value() == -1 && accessor != null) {
                    try (Statement statement = db.createStatement()) {
                        statement.execute("ALTER TABLE " + entityManager.getTableNameConverter().getName(type)
                                + " ALTER COLUMN " + accessor.value() + " LONGVARCHAR");
                    }
                }
            }
        }
    }

    /** Renders with Velocity from the plugin's classpath, HTML-escaping inserted values. */
    private static TemplateRenderer templateRenderer() {
        VelocityEngine velocity = new VelocityEngine();
        velocity.setProperty(RuntimeConstants.RESOURCE_LOADERS, "classpath");
        velocity.setProperty("resource.loader.classpath.class", ClasspathResourceLoader.class.getName());
        velocity.setProperty(RuntimeConstants.EVENTHANDLER_REFERENCEINSERTION, EscapeHtmlReference.class.getName());
        velocity.init();
        return (templateName, params, writer) -> {
            velocity.getTemplate(templateName, "UTF-8").merge(new VelocityContext(new HashMap<>(params)), writer);
            writer.flush();
        };
    }

    /** Answers a REST call that failed with its message, as Jira's REST module does. */
    private static class RestErrors implements ExceptionMapper<Exception> {
        @Override
        public Response toResponse(Exception exception) {
            if (exception instanceof WebApplicationException webException) {
                return webException.getResponse();
            }
            log.error("REST call failed", exception);
            return Response.serverError().type(MediaType.APPLICATION_JSON)
                    .entity(Map.of("message", String.valueOf(exception.getMessage()), "status-code", 500)).build();
        }
    }

    /** ActiveObjects handing on to the ActiveObjects library's EntityManager. */
    private record HostActiveObjects(EntityManager entityManager) implements ActiveObjects {
        @Override
        public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
            try {
                return entityManager.create(type, params);
            } catch (SQLException e) {
                // SQL failures surface as IllegalStateException; Jira's ActiveObjects throws its
                // own ActiveObjectsException types, so handlers written for those will not catch
                // these.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
            return find(type, Query.select());
        }

        @Override
        public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
            try {
                return entityManager.find(type, query);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void delete(RawEntity<?>... entities) {
            try {
                entityManager.delete(entities);
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The README's start: the host with the settings' defaults, and the absence server stand-in
     * beside it.
     */
    public static void main(String[] args) throws Exception {
        AbsenceServer absenceServer = new AbsenceServer(Integer.getInteger("absence.port", 8091),
                java.nio.file.Path.of(System.getProperty("absence.data", "stubs/absence-data.json")));
        JiraHost host = new JiraHost(Integer.getInteger("host.port", 2990),
                System.getProperty("host.db", "target/jira-host/db"),
                java.nio.file.Path.of(System.getProperty("host.users", "stubs/users.csv")));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                host.stop();
                absenceServer.stop();
            } catch (Exception e) {
                log.error("Stopping failed", e);
            }
        }));
        System.out.println("Configuration page: " + host.getBaseUrl() + "/plugins/servlet/calamari/configuration");
    }
}

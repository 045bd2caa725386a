package cat.gencat.justicia.utils.logger;

import org.slf4j.LoggerFactory;

/**
 * <p>
 * Logger de Justícia: escriu pel logger SLF4J de la classe indicada.
 * </p>
 */
public final class JusticiaLogger {

    private JusticiaLogger() {
    }

    /**
     * @param clazz classe que escriu el missatge
     * @param message missatge
     */
    public static void debug(Class<?> clazz, String message) {
        LoggerFactory.getLogger(clazz).debug(message);
    }

    /**
     * @param clazz classe que escriu el missatge
     * @param message missatge
     */
    public static void info(Class<?> clazz, String message) {
        LoggerFactory.getLogger(clazz).info(message);
    }

    /**
     * @param clazz classe que escriu el missatge
     * @param message missatge
     */
    public static void warn(Class<?> clazz, String message) {
        LoggerFactory.getLogger(clazz).warn(message);
    }

    /**
     * @param clazz classe que escriu el missatge
     * @param message missatge
     */
    public static void error(Class<?> clazz, String message) {
        LoggerFactory.getLogger(clazz).error(message);
    }

    /**
     * @param clazz classe que escriu l'error
     * @param throwable error, que es registra amb la seva traça
     */
    public static void error(Class<?> clazz, Throwable throwable) {
        LoggerFactory.getLogger(clazz).error(String.valueOf(throwable.getMessage()), throwable);
    }
}

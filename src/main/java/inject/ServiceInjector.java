package inject;

/**
 * The injector built for one service.
 */
public interface ServiceInjector {
}

package inject;

/**
 * The application-wide component.
 */
public interface ApplicationComponent {
}

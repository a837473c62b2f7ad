package app.tvchannels;

/**
 * Turns the binder P of a connected service into its interface R.
 */
public interface BinderConverter<P, R>
{
  R convert(P binder);
}

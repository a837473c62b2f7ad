package app.tvchannels;

/**
 * Declares no methods; it only carries the types P and R.
 */
public interface BinderConverter<P, R>
{
}

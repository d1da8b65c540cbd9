package app.data;

/**
 * Options of a processing run. It holds none yet; ProcessThread takes one and does not use it.
 */
public class Query {
}
